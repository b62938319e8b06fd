// Stand-in for the app's backend server: client accounts (login, sign-up, password reset/change, profile updates).
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate

object Accounts {
    private fun required(body: JsonObject, k: String) = body.s(k)?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "$k is required")

    /** A failed login answers 200 with {success:false, error}, which the app treats as failure. */
    fun login(body: JsonObject): JsonObject {
        val c = Store.clientByEmail(body.s("email") ?: "")
        val failure = when {
            body.s("org_id") != Store.orgId -> "Unknown organisation."
            c == null -> "Invalid email or password."
            c.s("password") == null -> "No account yet for this email. Use your trainer's invitation to sign up."
            c.s("password") != body.s("password") -> "Invalid email or password."
            else -> null
        }
        if (failure != null) return obj("success" to false, "error" to failure)
        return obj("userToken" to Store.newSession(c!!), "user" to Store.clientView(c))
    }

    fun signUp(body: JsonObject): JsonObject {
        val email = required(body, "email")
        val password = required(body, "password")
        val trainerId = required(body, "trainer_id")
        val trainer = Store.trainer(trainerId) ?: throw HttpError(400, "Unknown trainer")
        var c = Store.clientByEmail(email)
        if (c?.s("password") != null) throw HttpError(403, "Already signed up with this email")
        if (c == null) {
            c = obj(
                "_id" to newId(), "email" to email.lowercase(), "trainer_id" to trainerId, "program_id" to trainer.s("program_id"), "completedOnBoarding" to false,
                "profile" to obj("firstName" to "", "lastName" to "", "subscribed" to false),
                "progress" to obj("initial" to JsonObject(), "goals" to JsonObject())
            )
            Store.db.a("clients").add(c)
        }
        c.addProperty("password", password)
        c.addProperty("joined_on", now())
        if (c.s("programStart") == null) c.addProperty("programStart", LocalDate.now().with(DayOfWeek.MONDAY).toString())
        Store.issueAppTokens(c)
        return obj("token" to Store.newSession(c), "user" to obj("_id" to c.s("_id"), "profile" to Store.profileView(c)))
    }

    /** Records the reset request; an email without an account answers 404 {success:false}. */
    fun reset(body: JsonObject): JsonObject {
        val email = required(body, "email")
        val c = Store.clientByEmail(email)?.takeIf { it.s("password") != null && body.s("org_id") == Store.orgId }
            ?: throw HttpError(404, "No account found for $email")
        if (!Store.db.has("passwordResets")) Store.db.add("passwordResets", JsonArray())
        Store.db.a("passwordResets").add(obj("client_id" to c.s("_id"), "email" to c.s("email"), "requestedAt" to now(), "resetToken" to newToken("reset_")))
        return obj("success" to true, "message" to "We sent instructions to reset your password to ${c.s("email")}.")
    }

    fun changePassword(c: JsonObject, body: JsonObject): JsonObject {
        val password = required(body, "password")
        if (password.length < 6) throw HttpError(400, "Password must have at least 6 characters")
        c.addProperty("password", password)
        return obj("success" to true, "message" to "Password changed.")
    }

    /** Merges {client:{profile?, progress?, completedOnBoarding?}}; initial progress values also go to the dated history. */
    fun updateClient(c: JsonObject, body: JsonObject): JsonObject {
        val patch = body.o("client") ?: throw HttpError(400, "client object expected")
        patch.o("profile")?.let { p ->
            listOf("stream_chat_token", "menud_auth_token").forEach { p.remove(it) }
            deepMerge(c.child("profile"), p)
        }
        patch.o("progress")?.let { p ->
            deepMerge(c.child("progress"), p)
            val initial = p.o("initial") ?: JsonObject()
            Store.recordHistory(c, METRICS.mapNotNull { m -> initial.o(m)?.n("value")?.let { m to it } }.toMap())
        }
        if (patch.has("completedOnBoarding")) c.addProperty("completedOnBoarding", patch.b("completedOnBoarding"))
        return obj("success" to true, "client" to Store.clientView(c))
    }
}
