package com.t.android_smartfitness

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Session.presentation.activities.SplashScreen
import io.getstream.chat.android.client.ChatService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.channels.FileChannel
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.time.Duration

/**
 * The host's part of running the app under Robolectric, as a device does it: it starts each
 * activity the app asks for, keeps the back stack, returns to the one below when an activity
 * finishes, and runs the main looper while the app waits for the backend.
 */
class AppHost {
    val app: BaseApplication = ApplicationProvider.getApplicationContext()
    private val stack = ArrayList<ActivityController<out Activity>>()
    val current: Activity get() = stack.last().get()
    /** Intents for other apps (mail, camera, ...), which this host does not run. */
    val external = ArrayList<Intent>()
    /** Class names of the activities started, in order. */
    val started = ArrayList<String>()
    /** Request codes of activities started for a result, so the caller gets the result when they finish. */
    private val requestCodes = HashMap<Activity, Int>()

    init {
        // The app's settings name one port, so test runs on this machine take turns (a lock held for the JVM's life).
        System.getProperties().computeIfAbsent("smartfitness.backend.lock") {
            FileChannel.open(Path.of(System.getProperty("java.io.tmpdir"), "smartfitness-backend.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock()
        }
        // The run before ends as an app process does: its activities (and what they registered in static state) go away.
        previous?.stack?.asReversed()?.forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        previous = this
        // A fresh backend, seeded anew, for each run; one already listening on the port is used as it is.
        Backend.stop()
        runCatching { Backend.start(8099) }
        // The chat stand-in's channels live in the process: each run starts with none.
        ChatService.reset()
        // FileProvider keeps the roots it resolved in a static cache, but each test gets new app directories.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Like a device, it has a camera app (answered by answerCamera).
        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // and a gallery (answered by answerGallery).
        val gallery = ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Gallery")
        shadowOf(app.packageManager).addActivityIfNotPresent(gallery)
        shadowOf(app.packageManager).addIntentFilterForActivity(gallery, IntentFilter(Intent.ACTION_PICK, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /** Starts the launcher activity, with a deep link when one is given, and runs until the app is idle. */
    fun launchApp(link: Uri? = null): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, SplashScreen::class.java.name).setData(link)
        if (link != null) intent.action = Intent.ACTION_VIEW
        return launch(intent)
    }

    /** Launches the app and signs in on its sign-in screen. */
    fun logIn(email: String, password: String = "secret123") {
        launchApp()
        type(R.id.user, email)
        type(R.id.password, password)
        click(R.id.signInButton)
    }

    fun launch(intent: Intent): Activity {
        start(intent)
        settle()
        return current
    }

    /** Runs the app until nothing is due on the main looper for a while, starting what it asks for. */
    fun settle(quietMillis: Long = 400, timeoutMillis: Long = 15000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMillis
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            var busy = !looper.isIdle
            looper.idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val forResult = stack.lastOrNull()?.let { c -> generateSequence { shadowOf(c.get()).nextStartedActivityForResult }.firstOrNull { it.intent === next } }
                if (next.component?.packageName == app.packageName) {
                    start(next)
                    forResult?.requestCode?.takeIf { it >= 0 && stack.isNotEmpty() }?.let { requestCodes[current] = it }
                } else if (next.action == ACTION_REQUEST_PERMISSIONS) {
                    answerPermissions(next)
                } else {
                    external.add(next)
                    if (next.action == MediaStore.ACTION_IMAGE_CAPTURE) answerCamera(next)
                    if (next.action == Intent.ACTION_PICK) answerGallery(next)
                }
                busy = true
            }
            if (popFinished()) busy = true
            if (busy) quietSince = System.currentTimeMillis()
            else if (System.currentTimeMillis() - quietSince >= quietMillis) return
            Thread.sleep(20)
        }
    }

    /** Lets time pass on the main looper (delayed work, timers), then settles. */
    fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        settle()
    }

    fun click(id: Int) {
        current.findViewById<View>(id).performClick()
        settle()
    }

    fun type(id: Int, text: String) {
        current.findViewById<TextView>(id).text = text
    }

    /** Texts of the dialog shown last, if it is still showing. */
    fun dialogTexts(): List<String> =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.let { visibleTexts(it.window!!.decorView) } ?: emptyList()

    fun pressBack() {
        current.onBackPressed()
        settle()
    }

    private fun start(intent: Intent) {
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        started.add(info.name)
        val existing = stack.indexOfLast { it.get().javaClass.name == info.name && !it.get().isFinishing }
        if (existing >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            while (stack.size > existing + 1) stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().newIntent(intent).restart().resume()
            return
        }
        stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause() }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        stack.getOrNull(stack.size - 2)?.let { if (!it.get().isFinishing) it.stop() }
    }

    /** The camera app's part: writes a small PNG photo to the EXTRA_OUTPUT uri and returns RESULT_OK to the caller. */
    fun answerCamera(intent: Intent) {
        val photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF8866AA.toInt()) }
        app.contentResolver.openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(current).receiveResult(intent, Activity.RESULT_OK, Intent())
    }

    /** The gallery app's part: returns RESULT_OK with the content uri of a small PNG image, as a media store hands it out. */
    fun answerGallery(intent: Intent) {
        val uri = Uri.parse("content://media/external/images/media/1")
        val photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF66AA88.toInt()) }
        val bytes = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        shadowOf(current).receiveResult(intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** Answers the system's permission dialog as the user would: granted if the test granted it (ShadowApplication.grantPermissions), else denied. */
    private fun answerPermissions(intent: Intent) {
        val names = intent.getStringArrayExtra("${PERMISSIONS_EXTRA}_NAMES")!!
        shadowOf(current).receiveResult(intent, Activity.RESULT_OK, Intent().putExtra("${PERMISSIONS_EXTRA}_NAMES", names)
            .putExtra("${PERMISSIONS_EXTRA}_RESULTS", names.map { app.checkSelfPermission(it) }.toIntArray()))
    }

    private companion object {
        // PackageManager's hidden names for the system's permission dialog.
        const val ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val PERMISSIONS_EXTRA = "android.content.pm.extra.REQUEST_PERMISSIONS"
        /** The host of the run before, whose activities this run's start ends. */
        var previous: AppHost? = null
    }

    /** Destroys finished activities and brings back the one below the top. */
    private fun popFinished(): Boolean {
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isEmpty()) return false
        val top = stack.last().get()
        val topFinished = top.isFinishing
        finished.forEach { c ->
            stack.remove(c)
            if (c.get().isDestroyed.not()) runCatching { c.pause() }.also { runCatching { c.stop() }; runCatching { c.destroy() } }
        }
        if (topFinished && stack.isNotEmpty()) {
            stack.last().restart()
            requestCodes.remove(top)?.let { shadowOf(stack.last().get()).callOnActivityResult(it, shadowOf(top).resultCode, shadowOf(top).resultIntent) }
            stack.last().resume()
        }
        return true
    }

    /** The texts shown on screen, in layout order. */
    fun visibleTexts(view: View = current.window.decorView): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun screenshot(file: File) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
