package com.t.android_smartfitness

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Session.presentation.activities.SplashScreen
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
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

    init {
        // A fresh backend, seeded anew, for each run; one already listening on the port is used as it is.
        Backend.stop()
        runCatching { Backend.start(8099) }
    }

    /** Starts the launcher activity, with a deep link when one is given, and runs until the app is idle. */
    fun launchApp(link: Uri? = null): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app, SplashScreen::class.java.name).setData(link)
        if (link != null) intent.action = Intent.ACTION_VIEW
        return launch(intent)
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
                if (next.component?.packageName == app.packageName) start(next) else external.add(next)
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
        val existing = stack.indexOfLast { it.get().javaClass.name == info.name }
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

    /** Destroys finished activities and brings back the one below the top. */
    private fun popFinished(): Boolean {
        val finished = stack.filter { it.get().isFinishing }
        if (finished.isEmpty()) return false
        val topFinished = stack.last().get().isFinishing
        finished.forEach { c ->
            stack.remove(c)
            if (c.get().isDestroyed.not()) runCatching { c.pause() }.also { runCatching { c.stop() }; runCatching { c.destroy() } }
        }
        if (topFinished && stack.isNotEmpty()) stack.last().restart().resume()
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
