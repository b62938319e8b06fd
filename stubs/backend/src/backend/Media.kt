// Stand-in for the app's backend server: generated media, S3-style uploads and small HTML pages.
package backend

import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Media {
    /** A 64x64 PNG of one solid colour derived from the name. */
    fun png(name: String): ByteArray {
        val h = MessageDigest.getInstance("MD5").digest(name.toByteArray())
        val rgb = (0..2).map { (h[it].toInt() and 0x9F) + 0x40 }
        val size = 64
        val raw = ByteArrayOutputStream()
        repeat(size) { raw.write(0); repeat(size) { rgb.forEach(raw::write) } }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val td = type.toByteArray() + body
            data.writeInt(body.size)
            data.write(td)
            data.writeInt(CRC32().apply { update(td) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(raw.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** Placeholder for exercise videos: just an MP4 'ftyp' box. */
    val video = byteArrayOf(0, 0, 0, 24) + "ftypmp42".toByteArray() + byteArrayOf(0, 0, 0, 0) + "mp42isom".toByteArray()

    fun sign(policy: String): String {
        // S3's Signature Version 4 signs with a key derived from the secret, date, region and
        // service; this HMAC keys on the secret directly, so S3 would not accept these signatures.
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(Store.secret.toByteArray(), "HmacSHA256")) }
        return mac.doFinal(policy.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    /** S3 POST-policy style upload form; "key" comes last, in the order the app maps the parts. */
    fun signedUrl(c: JsonObject, trainerId: String?): JsonObject {
        val key = "client-${c.s("_id")}-${newId()}"
        Store.issuedKeys.add(key)
        val bucket = "org-${Store.orgId}"
        val date = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"))
        val policy = Base64.getEncoder().encodeToString(
            gson.toJson(obj("expiration" to Instant.now().plusSeconds(3600).toString(),
                "conditions" to listOf(obj("bucket" to bucket), listOf("starts-with", "\$key", key), obj("x-amz-meta-trainer" to (trainerId ?: ""))))).toByteArray())
        val fields = obj(
            "bucket" to bucket, "X-Amz-Algorithm" to "AWS4-HMAC-SHA256",
            "X-Amz-Credential" to "LOCALBACKEND/${date.take(8)}/us-east-1/s3/aws4_request", "X-Amz-Date" to date,
            "X-Amz-Security-Token" to newToken("sts_"), "Policy" to policy, "X-Amz-Signature" to sign(policy), "key" to key
        )
        return obj("success" to true, "url" to obj("url" to "{base}/$bucket", "fields" to fields))
    }

    /** Splits a multipart/form-data body into name -> bytes. */
    fun multipart(contentType: String?, body: ByteArray): Map<String, ByteArray> {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')?.takeIf { it.isNotEmpty() }
            ?: throw HttpError(400, "multipart boundary missing")
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val sep = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(part.substring(0, sep))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substring(sep + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    fun upload(contentType: String?, body: ByteArray) {
        // Parts may come in any order here, while S3 requires the file to be the last field of the
        // form.
        val parts = multipart(contentType, body)
        val key = parts["key"]?.let { String(it) } ?: throw HttpError(400, "key missing")
        val policy = parts["Policy"]?.let { String(it) }
        // Only the issued key and the signature are checked; the policy's expiration and
        // conditions, which S3 enforces, are not.
        if (key.removeSuffix(".png") !in Store.issuedKeys || policy == null || parts["X-Amz-Signature"]?.let { String(it) } != sign(policy))
            throw HttpError(403, "Invalid upload signature or key")
        Store.uploads[key] = parts["file"] ?: throw HttpError(400, "file missing")
    }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">" +
            "<title>$title</title><style>body{font-family:sans-serif;margin:16px;color:#222}img{width:72px;height:72px;border-radius:8px;" +
            "vertical-align:middle;margin-right:12px}li{list-style:none;margin:8px 0}</style></head><body><h1>$title</h1>$body</body></html>"

    fun legal(which: String): String {
        val org = Store.org.s("name") ?: "Smart Fitness"
        return when (which) {
            "terms" -> page("Terms of Use", "<p>These terms govern your use of the $org app. You use the workouts at your own risk; " +
                "check with a doctor before starting a new program.</p><p>Your trainer's programs are for your personal use only.</p>")
            "privacy" -> page("Privacy Policy", "<p>$org stores your profile, progress measurements, check-in photos and workout history " +
                "to provide coaching. Your data is shared only with your trainer.</p><p>Contact ${Store.org.s("supportEmail") ?: ""} to delete your data.</p>")
            else -> throw HttpError(404, "Unknown page")
        }
    }

    fun nutrition(token: String?, today: LocalDate): String {
        val c = Store.clientByMenud(token) ?: throw HttpError(401, "Unknown nutrition token")
        val meals = Programs.todaysMeals(today)
        val body = StringBuilder("<p>Hi ${c.o("profile")?.s("firstName") ?: ""}, here is your plan for ${meals.s("dateString")}.</p>")
        for (type in listOf("Breakfast", "Lunch", "Dinner")) {
            body.append("<h2>$type</h2><ul>")
            meals.o(type)!!.a("recipes").objs().forEach { body.append("<li><img src=\"${it.s("imageURL")}\" alt=\"\">${it.s("title")}</li>") }
            body.append("</ul>")
        }
        return page(meals.s("header")!!, body.toString())
    }
}
