// Stand-in for the app's backend server (REST API, S3 upload bucket, media and web pages), on the JDK HttpServer.
package backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Res(val status: Int, val body: ByteArray, val type: String)

class Req(val ex: HttpExchange) {
    val method: String = ex.requestMethod.uppercase()
    val path: List<String> = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    val bytes: ByteArray by lazy { ex.requestBody.readBytes() }
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(String(bytes, Charsets.UTF_8)).asJsonObject }.getOrNull() ?: throw HttpError(400, "JSON object body expected")
    }
    val base: String get() = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}")
    val client: JsonObject get() = Store.clientByToken(ex.requestHeaders.getFirst("token")) ?: throw HttpError(401, "Invalid or missing token")
    fun today(): LocalDate = query["today"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: LocalDate.now()

    /** Matches method and path; "*" matches one segment. Returns the wildcard values, or null. */
    fun match(m: String, pattern: String): List<String>? {
        val p = pattern.split('/')
        if (m != method || p.size != path.size) return null
        if (p.indices.any { p[it] != "*" && p[it] != path[it] }) return null
        return p.indices.filter { p[it] == "*" }.map { path[it] }
    }
}

object Backend {
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    /** Starts the server on 127.0.0.1 (a running server is reused) and returns its port. */
    @Synchronized
    fun start(port: Int): Int {
        server?.let { return it.address.port }
        Store.load()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        pool = Executors.newFixedThreadPool(4)
        s.executor = pool
        s.createContext("/") { ex -> handle(ex) }
        s.start()
        server = s
        return s.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    private fun handle(ex: HttpExchange) {
        val req = Req(ex)
        val res = try {
            synchronized(Store) { route(req) }
        } catch (e: HttpError) {
            json(e.status, obj("success" to false, "error" to e.message, "message" to e.message))
        } catch (e: Exception) {
            json(500, obj("success" to false, "error" to e.toString()))
        }
        val body = if (res.type.startsWith("application/json") || res.type.startsWith("text/html"))
            String(res.body, Charsets.UTF_8).replace("{base}", req.base).toByteArray(Charsets.UTF_8) else res.body
        ex.responseHeaders.add("Content-Type", res.type)
        ex.sendResponseHeaders(res.status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        ex.close()
    }

    private fun json(status: Int, e: JsonElement) = Res(status, gson.toJson(e).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8")
    private fun ok(e: JsonElement) = json(200, e)
    private fun html(s: String) = Res(200, s.toByteArray(Charsets.UTF_8), "text/html; charset=utf-8")

    private fun route(r: Req): Res {
        val bucket = "org-${Store.orgId}"
        r.match("GET", "media/*")?.let { (f) ->
            return when {
                f.endsWith(".png") -> Res(200, Media.png(f.removeSuffix(".png")), "image/png")
                f.endsWith(".mp4") -> Res(200, Media.video, "video/mp4")
                else -> throw HttpError(404, "No such media")
            }
        }
        r.match("GET", "legal/*")?.let { (p) -> return html(Media.legal(p)) }
        if (r.method == "GET" && r.path.firstOrNull() == "nutrition" && r.path.size <= 2)
            return html(Media.nutrition(r.path.getOrNull(1) ?: r.query["token"], r.today()))
        r.match("GET", "org/*/signedUrl")?.let { (org) ->
            val c = r.client
            if (org != Store.orgId) throw HttpError(404, "Unknown organisation")
            return ok(Media.signedUrl(c, r.query["trainerId"]))
        }
        r.match("POST", bucket)?.let {
            Media.upload(r.ex.requestHeaders.getFirst("Content-Type"), r.bytes)
            return Res(204, ByteArray(0), "text/plain")
        }
        if (r.method == "GET" && r.path.size >= 2 && r.path[0] == bucket) {
            val key = r.path.drop(1).joinToString("/")
            // A missing key answers 404 with a JSON body here, while S3 answers NoSuchKey as an
            // XML error document.
            return Res(200, Store.uploads[key] ?: throw HttpError(404, "NoSuchKey"), if (key.endsWith(".png")) "image/png" else "application/octet-stream")
        }
        r.match("POST", "auth/login")?.let { return ok(Accounts.login(r.json)) }
        r.match("POST", "auth/token")?.let { return ok(obj("user" to Store.clientView(r.client))) }
        r.match("POST", "auth/reset/client")?.let { return ok(Accounts.reset(r.json)) }
        r.match("POST", "auth/changePassword/client")?.let { return ok(Accounts.changePassword(r.client, r.json)) }
        r.match("PUT", "client/signup")?.let { return ok(Accounts.signUp(r.json)) }
        r.match("GET", "client/homeOverview")?.let { return ok(Programs.homeOverview(r.client, r.today())) }
        r.match("GET", "client/progressDetails")?.let { return ok(Programs.progressDetails(r.client, r.today())) }
        r.match("PUT", "client/startWorkout")?.let { return ok(Programs.startWorkout(r.client, r.json.s("programDay_id"))) }
        r.match("PUT", "client/updateCurrentWorkout")?.let { return ok(Programs.updateCurrentWorkout(r.client, r.json)) }
        r.match("PUT", "client/completeWorkout")?.let { return ok(Programs.completeWorkout(r.client, r.json)) }
        r.match("GET", "program/day/*")?.let { (id) ->
            val c = r.client
            r.query["user_id"]?.let { if (it != c.s("_id")) throw HttpError(403, "user_id does not match the token") }
            return ok(Programs.programDay(c, id))
        }
        r.match("GET", "client/*/scheduledCheckIn/*/start")?.let { (id, sid) -> return ok(Programs.startCheckIn(own(r, id), sid)) }
        r.match("PUT", "client/*/scheduledCheckIn/*/complete")?.let { (id, sid) -> return ok(Programs.completeCheckIn(own(r, id), sid)) }
        r.match("PUT", "client/*/scheduledCheckIn/*")?.let { (id, sid) -> return ok(Programs.updateCheckIn(own(r, id), sid, r.json)) }
        r.match("GET", "client/*")?.let { (id) -> return ok(obj("client" to Store.clientView(own(r, id)))) }
        r.match("PUT", "client/*")?.let { (id) -> return ok(Accounts.updateClient(own(r, id), r.json)) }
        throw HttpError(404, "No route for ${r.method} /${r.path.joinToString("/")}")
    }

    /** The token's client, which must be the one named in the path. */
    private fun own(r: Req, id: String): JsonObject {
        val c = r.client
        if (c.s("_id") != id) throw HttpError(403, "Token does not belong to client $id")
        return c
    }
}

fun main(args: Array<String>) {
    val port = Backend.start(args.firstOrNull()?.toIntOrNull() ?: 8099)
    println("Backend listening on http://127.0.0.1:$port/")
    Thread.currentThread().join()
}
