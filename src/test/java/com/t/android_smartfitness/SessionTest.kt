/*
 * Exercises sign-in, invite-link sign-up, password reset and the legal pages through AppHost. It
 * asserts on the current activity, dialog texts, stored session data and the intents the app
 * starts. Invite links carry a JSON payload in a data query parameter, built by inviteLink and
 * link. Unreachable-server cases call Backend.stop at a chosen point and expect the shared
 * unreachable message, with the app left on the screen where the action began. One test holds
 * Store's monitor to place the stop between the sign-in answer and the onboarding check.
 */
package com.t.android_smartfitness

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.presentation.activities.PrivacyPolicyTerms
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import com.t.android_smartfitness.Profile.presentation.fragments.ProfileFragment
import com.t.android_smartfitness.Session.presentation.activities.CreateAccountActivity
import com.t.android_smartfitness.Session.presentation.activities.ForgotPasswordActivity
import com.t.android_smartfitness.Session.presentation.activities.LoginActivity
import com.t.android_smartfitness.Session.presentation.activities.MailAppActivity
import com.t.android_smartfitness.Session.presentation.activities.SplashScreen
import com.t.android_smartfitness.Session.presentation.activities.TrainerIntro
import com.t.android_smartfitness.Survey.presentation.activities.SurveyPersonalDetailActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own AppHost.
     */
    private val host = AppHost()

    private fun logIn(email: String, password: String) {
        host.logIn(email, password)
    }

    /**
     * The default avatar carries a url; passing an empty JSONObject gives a trainer whose avatar
     * has none.
     */
    private fun inviteLink(email: String, avatar: JSONObject = JSONObject().put("url", "http://localhost:8099/media/trainer.png")): Uri {
        val trainer = JSONObject().put("_id", "60a000000000000000000001").put("firstName", "Jordan").put("lastName", "Blake")
            .put("mediaAssets", JSONObject().put("avatarImage", avatar))
            .put("public_bio", JSONObject().put("newClientWelcome", "Glad to have you!").put("isCertified", true))
        // The \$ escape keeps Kotlin from reading $og_title as a string template.
        val data = JSONObject().put("\$og_title", "Welcome to the team").put("trainer", trainer)
            .put("client", JSONObject().put("email", email).put("firstName", "Ada").put("lastName", "Lee"))
        return link(data)
    }

    /**
     * The whole payload is serialized into the data query parameter, which appendQueryParameter
     * encodes.
     */
    private fun link(data: JSONObject) = Uri.parse("https://smartfitness.app.link/invite").buildUpon().appendQueryParameter("data", data.toString()).build()

    private val unreachable = "An unknown error has happened from server."

    @Test
    fun logInStoresTheSessionAndOpensTheOverview() {
        logIn("client@example.com", "secret123")
        assertTrue(host.current is OverviewActivity)
        val storage = BaseLocalStorage()
        assertTrue(storage.getData(ConstantsKey.TOKEN)!!.isNotEmpty())
        assertNotNull(storage.getData(ConstantsKey.FIRSTNAME_CLIENT))
        // OverviewActivity must be started exactly once for a single login.
        assertEquals(1, host.started.count { it == OverviewActivity::class.java.name })
    }

    @Test
    fun storedSessionRoutesTheNextLaunchByOnboarding() {
        logIn("new@example.com", "secret123")
        assertTrue(host.current is SurveyPersonalDetailActivity)
        host.launchApp()
        assertTrue(host.current is SurveyPersonalDetailActivity)
        // The relaunch reuses the stored session, so the survey screen is started twice in total.
        assertEquals(2, host.started.count { it == SurveyPersonalDetailActivity::class.java.name })
    }

    @Test
    fun wrongPasswordShowsTheServerError() {
        logIn("client@example.com", "wrong")
        assertTrue(host.current is LoginActivity)
        // Matching "assword" accepts the word with either a capital or a lowercase first letter.
        assertTrue(host.dialogTexts().joinToString().contains("assword"))
        // The message dialog gets the usual dialog width, not only its title's.
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.width >= host.current.window.decorView.width * 0.95)
    }

    @Test
    fun emptyFieldsAreRefused() {
        logIn("client@example.com", "")
        assertTrue(host.dialogTexts().contains("Please fill all empty fields"))
    }

    @Test
    fun enterOnThePasswordFieldLogsIn() {
        host.launchApp()
        host.type(R.id.user, "client@example.com")
        host.type(R.id.password, "secret123")
        // IME_ACTION_DONE on the password field must submit the form like the sign-in button.
        host.current.findViewById<EditText>(R.id.password).onEditorAction(EditorInfo.IME_ACTION_DONE)
        host.settle()
        assertTrue(host.current is OverviewActivity)
    }

    @Test
    fun inviteLinkOpensTrainerIntroAndSignUpCreatesTheAccount() {
        host.launchApp(inviteLink("invite@example.com"))
        assertTrue(host.current is TrainerIntro)
        // Only the first word of the name view is compared.
        assertEquals("Jordan", host.current.findViewById<TextView>(R.id.name).text.toString().substringBefore(" "))
        host.click(R.id.buttongetStarted)
        assertTrue(host.current is CreateAccountActivity)
        // The sign-up form is prefilled with the email from the link.
        assertEquals("invite@example.com", host.current.findViewById<TextView>(R.id.user).text.toString())
        host.type(R.id.password, "newpass1")
        host.click(R.id.getStarted)
        assertTrue(host.current is SurveyPersonalDetailActivity)
        assertTrue(BaseLocalStorage().getData(ConstantsKey.TOKEN)!!.isNotEmpty())
        // A successful sign-up stores both a session token and a user id.
        assertNotNull(BaseLocalStorage().getData(ConstantsKey.USER_ID))
    }

    @Test
    fun signUpWithARegisteredEmailIsRefused() {
        host.launchApp(inviteLink("client@example.com"))
        host.click(R.id.buttongetStarted)
        host.type(R.id.password, "another1")
        host.click(R.id.getStarted)
        assertTrue(host.current is CreateAccountActivity)
        assertTrue(host.dialogTexts().contains("Already Signed Up with this email..."))
    }

    /** Sign-in's Forgot password, then a reset for the given email. */
    private fun resetPassword(email: String) {
        host.launchApp()
        host.click(R.id.forgot)
        assertTrue(host.current is ForgotPasswordActivity)
        host.type(R.id.emailClient, email)
        host.click(R.id.sendeMail)
    }

    @Test
    fun forgotPasswordChecksTheEmailThenOpensTheMailAppScreen() {
        resetPassword("not-an-email")
        // A malformed email and an unknown one give two different texts: the first ends with a
        // period, the second does not.
        assertTrue(host.dialogTexts().contains("Client not found."))
        host.type(R.id.emailClient, "nobody@example.com")
        host.click(R.id.sendeMail)
        assertTrue(host.current is ForgotPasswordActivity)
        assertTrue(host.dialogTexts().contains("Client not found"))
        // Presses ok on every dialog shown so far, so none remains when the valid email is sent.
        ShadowDialog.getShownDialogs().forEach { it.findViewById<View>(R.id.ok).performClick() }
        host.type(R.id.emailClient, "client@example.com")
        host.click(R.id.sendeMail)
        assertTrue(host.current is MailAppActivity)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun mailAppOpensTheMailAppOrReturnsToSignIn() {
        // Registers a launcher activity for a mail package in the shadow package manager, so the
        // openmail button has a target to start.
        shadowOf(host.app.packageManager).addActivityIfNotPresent(ComponentName("com.google.android.gm", "com.google.android.gm.Main"))
        shadowOf(host.app.packageManager).addIntentFilterForActivity(
            ComponentName("com.google.android.gm", "com.google.android.gm.Main"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        resetPassword("client@example.com")
        assertTrue(host.current is MailAppActivity)
        host.click(R.id.openmail)
        // The last outside intent must name that mail package; the signin button then returns to
        // LoginActivity.
        assertEquals("com.google.android.gm", host.external.last().component?.packageName)
        host.click(R.id.signin)
        assertTrue(host.current is LoginActivity)
    }

    @Test
    fun legalPagesLoadTheirUrl() {
        host.launchApp()
        host.click(R.id.termsOfUse)
        assertTrue(host.current is PrivacyPolicyTerms)
        // Read from the WebView shadow's last loaded URL; back returns to sign-in before the
        // privacy link.
        assertEquals("http://localhost:8099/legal/terms", shadowOf(host.current.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        host.click(R.id.back)
        host.click(R.id.privacy)
        assertEquals("http://localhost:8099/legal/privacy", shadowOf(host.current.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun failedOnboardingCheckIsReportedOnSignInAndOnStart() {
        host.launchApp()
        host.type(R.id.user, "client@example.com")
        host.type(R.id.password, "secret123")
        // The backend waits until the loading screen is up, then answers the sign-in; the network
        // goes away before the onboarding check.
        val looper = shadowOf(Looper.getMainLooper())
        // Clicking and idling the looper inside Store's lock puts up the loading screen before the
        // server can answer.
        synchronized(Store) {
            host.current.findViewById<View>(R.id.signInButton).performClick()
            looper.idle()
        }
        val end = System.currentTimeMillis() + 10000
        // Waits up to 10 seconds for the sign-in answer to be posted to the main looper. The
        // backend is then stopped before the onboarding check runs.
        while (looper.isIdle && System.currentTimeMillis() < end) Thread.sleep(5)
        Backend.stop()
        host.settle()
        assertTrue(host.current is LoginActivity)
        assertTrue(host.dialogTexts().contains(unreachable))
        // No fragment must be left on LoginActivity once the error is shown.
        assertTrue((host.current as LoginActivity).supportFragmentManager.fragments.isEmpty())
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        // The relaunch starts at SplashScreen, which repeats the onboarding check and shows the
        // same message.
        host.launchApp()
        assertTrue(host.current is SplashScreen)
        assertTrue(host.dialogTexts().contains(unreachable))
    }

    @Test
    fun signUpAndPasswordResetReportAnUnreachableServer() {
        host.launchApp(inviteLink("invite@example.com"))
        host.click(R.id.buttongetStarted)
        host.type(R.id.password, "newpass1")
        // Stopped after the form is filled, so only the sign-up request fails.
        Backend.stop()
        host.click(R.id.getStarted)
        assertTrue(host.current is CreateAccountActivity)
        assertTrue(host.dialogTexts().contains(unreachable))
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        resetPassword("client@example.com")
        assertTrue(host.current is ForgotPasswordActivity)
        assertTrue(host.dialogTexts().contains(unreachable))
        // The reset screen must hide its spinner after the failure.
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun linksWithoutATrainerOrWithoutAnAvatarStillStart() {
        // A link whose payload has no trainer must open sign-in.
        host.launchApp(link(JSONObject().put("+clicked_branch_link", true).put("+is_first_session", false).put("~channel", "email")))
        assertTrue(host.current is LoginActivity)
        host.launchApp(inviteLink("invite@example.com", avatar = JSONObject()))
        assertTrue(host.current is TrainerIntro)
        // With an avatar that has no url, the trainer image is stored as an empty string.
        assertEquals("", BaseLocalStorage().getData(ConstantsKey.TRAINERIMAGE))
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun passwordChangeReportsAnUnreachableServer() {
        logIn("client@example.com", "secret123")
        host.advance(1000)
        host.click(R.id.toGoProfile)
        // Chooses the resumed, user-visible ProfileFragment, as ProfileTest's openProfile does.
        val profile = (host.current as OverviewActivity).supportFragmentManager.fragments
            .filterIsInstance<ProfileFragment>().first { it.isResumed && it.userVisibleHint }
        profile.requireView().findViewById<RecyclerView>(R.id.sessions).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        host.settle()
        val form = ShadowDialog.getLatestDialog()
        form.findViewById<TextView>(R.id.inputOne).text = "newsecret9"
        form.findViewById<TextView>(R.id.inputTwo).text = "newsecret9"
        // Stopped after both fields are filled, so only the change request meets the stopped
        // server.
        Backend.stop()
        form.findViewById<View>(R.id.changePassword).performClick()
        host.settle()
        assertTrue(host.dialogTexts().contains("The password could not be changed."))
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress).visibility)
    }
}
