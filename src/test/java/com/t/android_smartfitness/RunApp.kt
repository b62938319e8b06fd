package com.t.android_smartfitness

import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host (see README): the launcher activity, then each activity the app
 * starts in turn. Prints the screen it ends on and saves a screenshot of it.
 * -Dlink=<uri> launches with a deep link; -Dscreenshot=<file> names the PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp {
    @Test
    fun start() {
        val host = AppHost()
        host.launchApp(System.getProperty("link")?.takeIf { it.isNotBlank() }?.let(Uri::parse))
        host.advance(2000)
        val file = File(System.getProperty("screenshot") ?: "target/screen.png")
        host.screenshot(file)
        println("Screen: " + host.current.javaClass.simpleName)
        host.visibleTexts().forEach { println("  " + it) }
        println("Screenshot: " + file.absolutePath)
    }
}
