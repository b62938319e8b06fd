// Stand-in for the app's backend server: in-memory state loaded from stubs/backend/seed.json, plus JSON helpers.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID

val gson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()

class HttpError(val status: Int, message: String) : Exception(message)

fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Iterable<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
    is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> add(k.toString(), el(x)) } }
    else -> gson.toJsonTree(v)
}

fun obj(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> add(k, el(v)) } }
fun url(u: String?) = obj("url" to u)
fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
fun JsonObject.n(k: String): Double? = get(k)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()
fun JsonObject.i(k: String): Int = n(k)?.toInt() ?: 0
fun JsonObject.b(k: String): Boolean = get(k)?.takeIf { it.isJsonPrimitive }?.asString == "true"
fun JsonObject.o(k: String): JsonObject? = get(k)?.takeIf { it.isJsonObject }?.asJsonObject
fun JsonObject.a(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
fun JsonObject.child(k: String): JsonObject = o(k) ?: JsonObject().also { add(k, it) }
fun JsonArray.objs(): List<JsonObject> = filter { it.isJsonObject }.map { it.asJsonObject }
fun JsonArray.strings(): List<String> = filter { it.isJsonPrimitive }.map { it.asString }

/** Copies patch into target; nested objects merge, JSON nulls are skipped. */
fun deepMerge(target: JsonObject, patch: JsonObject) {
    for ((k, v) in patch.entrySet()) {
        if (v.isJsonNull) continue
        val t = target.o(k)
        if (v.isJsonObject && t != null) deepMerge(t, v.asJsonObject) else target.add(k, v.deepCopy())
    }
}

fun now(): String = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()
fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)
fun newToken(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")

object Store {
    lateinit var db: JsonObject
    val uploads = HashMap<String, ByteArray>()
    val issuedKeys = HashSet<String>()
    val secret = newToken("")

    fun load() {
        val file = File(System.getProperty("backend.seed") ?: "stubs/backend/seed.json")
        db = JsonParser.parseString(file.readText()).asJsonObject
        uploads.clear()
        issuedKeys.clear()
        clients.filter { it.s("password") != null }.forEach { issueAppTokens(it) }
    }

    val org: JsonObject get() = db.o("org")!!
    val orgId: String get() = org.s("_id")!!
    val clients: List<JsonObject> get() = db.a("clients").objs()

    fun trainer(id: String?) = db.a("trainers").objs().firstOrNull { it.s("_id") == id }
    fun clientById(id: String?) = clients.firstOrNull { it.s("_id") == id }
    fun clientByEmail(email: String) = clients.firstOrNull { it.s("email").equals(email.trim(), true) }
    fun clientByToken(t: String?) = t?.let { clients.firstOrNull { c -> t in c.a("tokens").strings() } }
    fun clientByMenud(t: String?) = t?.let { clients.firstOrNull { c -> c.o("profile")?.s("menud_auth_token") == t } }

    /** The chat and nutrition tokens every account gets from the server. */
    fun issueAppTokens(c: JsonObject) {
        val p = c.child("profile")
        if (p.s("stream_chat_token") == null) p.addProperty("stream_chat_token", newToken("chat_"))
        if (p.s("menud_auth_token") == null) p.addProperty("menud_auth_token", newToken("menud_"))
    }

    fun newSession(c: JsonObject): String = newToken("sess_").also { t ->
        if (!c.has("tokens")) c.add("tokens", JsonArray())
        c.a("tokens").add(t)
    }

    fun profileView(c: JsonObject): JsonObject = c.child("profile").deepCopy().apply {
        if (!has("subscribed")) addProperty("subscribed", false)
        listOf("firstName", "lastName").forEach { if (s(it) == null) addProperty(it, "") }
        if (o("mediaAssets")?.o("avatarImage") == null) add("mediaAssets", obj("avatarImage" to url(null)))
    }

    fun progressView(c: JsonObject): JsonObject {
        val p = c.child("progress")
        return obj("initial" to (p.o("initial") ?: JsonObject()).deepCopy(), "goals" to (p.o("goals") ?: JsonObject()).deepCopy())
    }

    /** The user/client object returned by login, auth/token and client/{id}. */
    fun clientView(c: JsonObject): JsonObject {
        val profile = profileView(c)
        return obj(
            "_id" to c.s("_id"), "org_id" to orgId, "trainer_id" to c.s("trainer_id"), "email" to c.s("email"),
            "joined_on" to c.s("joined_on"),
            "mediaAssets" to obj("avatarImage" to url(profile.o("mediaAssets")?.o("avatarImage")?.s("url") ?: "")),
            "profile" to profile, "progress" to progressView(c), "completedOnBoarding" to c.b("completedOnBoarding")
        )
    }

    /** Adds measurement values to today's entry of the client's dated progress history. */
    fun recordHistory(c: JsonObject, values: Map<String, Double>, date: LocalDate = LocalDate.now()) {
        if (values.isEmpty()) return
        if (!c.has("progressHistory")) c.add("progressHistory", JsonArray())
        val hist = c.a("progressHistory")
        val entry = hist.objs().firstOrNull { it.s("date") == date.toString() }
            ?: obj("date" to date.toString()).also { hist.add(it) }
        values.forEach { (k, v) -> entry.addProperty(k, v) }
    }
}
