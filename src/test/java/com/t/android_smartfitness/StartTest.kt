/*
 * Checks app start under Robolectric: the manifest's application is the shared BaseApplication
 * instance, its local storage round-trips a value, and a splash with no saved session moves on to
 * the login screen.
 */
package com.t.android_smartfitness

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Session.presentation.activities.LoginActivity
import com.t.android_smartfitness.Session.presentation.activities.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun applicationFromManifestStoresValues() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        // Identity, not equality: the static instance must be the very object the test context
        // holds.
        assertTrue(BaseApplication.instance === app)
        // save takes the value first and the key second.
        BaseLocalStorage().save("value", "key")
        // A fresh BaseLocalStorage reads what another one wrote, so the data does not live in one
        // object.
        assertEquals("value", BaseLocalStorage().getData("key"))
    }

    @Test
    fun launchWithoutSessionOpensSignIn() {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        // Idling the main looper runs what the splash posted, after which the started activity can
        // be read.
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(ApplicationProvider.getApplicationContext<BaseApplication>()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
    }
}
