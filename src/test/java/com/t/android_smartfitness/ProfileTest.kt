/*
 * Drives a logged-in client's profile page through AppHost under Robolectric. It checks what the
 * screens show and what ends up in the backend's Store and the app's BaseLocalStorage. Each test
 * opens the page with openProfile, then acts on recycler rows, settings rows or the latest dialog.
 * Each step is followed by host.settle or host.advance so queued work runs before the assertions.
 * Failure cases hold Store's monitor, replace the stored token, call onActivityResult directly or
 * stop the Backend, then check that the stored and server values are unchanged.
 */
package com.t.android_smartfitness

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Accounts
import backend.Backend
import backend.Store
import backend.o
import backend.obj
import backend.s
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.presentation.activities.PrivacyPolicyTerms
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import com.t.android_smartfitness.Profile.presentation.activities.ProfileSettingsActivity
import com.t.android_smartfitness.Profile.presentation.fragments.ProfileFragment
import com.t.android_smartfitness.Session.presentation.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ProfileTest {
    private val host = AppHost()
    private val store = BaseLocalStorage()
    /**
     * A getter, not a stored value, so every read looks the client up again and sees the server
     * state left by the actions under test.
     */
    private val client get() = Store.clientByEmail("client@example.com")!!

    /**
     * Runs beforeOpen after login and 1000 ms of app time but before the profile tap, so storage
     * changes are in place when the page first reads them.
     */
    private fun openProfile(beforeOpen: () -> Unit = {}): ProfileFragment {
        host.logIn("client@example.com")
        host.advance(1000)
        beforeOpen()
        host.click(R.id.toGoProfile)
        // The fragment manager can hold more than one ProfileFragment, so this takes the first
        // that is both resumed and user-visible; first throws if there is none.
        return (host.current as OverviewActivity).supportFragmentManager.fragments
            .filterIsInstance<ProfileFragment>().first { it.isResumed && it.userVisibleHint }
    }

    private fun texts(p: ProfileFragment) = host.visibleTexts(p.requireView())

    private fun row(p: ProfileFragment, i: Int) {
        // Row positions the tests rely on: 0 settings, 1 password change, 2 privacy, 3 terms, 4
        // contact, 5 log out. The !! fails the test when the row has no view holder.
        p.requireView().findViewById<RecyclerView>(R.id.sessions).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        host.settle()
    }

    /**
     * Defaults to the latest dialog. Callers pass the form explicitly once a message dialog has
     * been shown after it, since that message would otherwise be the latest.
     */
    private fun fill(id: Int, text: String, dialog: Dialog = ShadowDialog.getLatestDialog()) { dialog.findViewById<TextView>(id).text = text }
    private fun tap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); host.settle() }

    private fun settingsRow(i: Int) {
        // getChildAt counts only the ListView's current children, so i matches a settings row only
        // while the list is unscrolled.
        host.current.findViewById<ListView>(R.id.listItems).getChildAt(i).performClick()
        host.settle()
    }

    /**
     * Checks credentials straight against Accounts, bypassing the UI; a reply carrying userToken
     * counts as a successful login.
     */
    private fun logsIn(password: String) =
        Accounts.login(obj("email" to "client@example.com", "password" to password, "org_id" to Store.orgId)).has("userToken")

    @Test
    fun headerShowsNameMemberSinceAndPhoto() {
        val p = openProfile()
        assertTrue(texts(p).containsAll(listOf("Alex Rivera", "Member since January 2024")))
        assertEquals("", p.initialClient.text.toString())
        assertNotNull(p.profileImg.drawable)
    }

    @Test
    fun headerShowsInitialsWithoutPhoto() {
        // Removing the stored image before the page opens makes the header fall back to the
        // initials of the first and last name, with no spinner.
        val p = openProfile { store.removeData(ConstantsKey.IMAGECLIENT) }
        assertEquals("AR", p.initialClient.text.toString())
        assertEquals(View.GONE, p.progressImg.visibility)
    }

    /**
     * Shared by the camera and gallery tests. The permission is granted before the tap, and 1000
     * ms pass for the upload.
     */
    private fun changePhoto(button: Int, permission: String) {
        val p = openProfile()
        shadowOf(host.app).grantPermissions(permission)
        p.changeProfile.performClick()
        tap(button)
        host.advance(1000)
        val url = store.getData(ConstantsKey.IMAGECLIENT)!!
        assertTrue(url.startsWith("http://localhost:8099/org-${Store.orgId}/client-"))
        // The upload is keyed by the URL's last path segment. The same URL must be on the server
        // profile, with the chat reload flag set.
        assertTrue(Store.uploads.containsKey(url.substringAfterLast('/')))
        assertEquals(url, client.o("profile")!!.o("mediaAssets")!!.o("avatarImage")!!.s("url"))
        assertTrue(store.getBoolean(ConstantsKey.RELOAD_CHAT))
    }

    @Test
    fun cameraPhotoBecomesTheAvatar() = changePhoto(R.id.camera, Manifest.permission.CAMERA)

    @Test
    fun galleryImageBecomesTheAvatar() = changePhoto(R.id.gallery, Manifest.permission.READ_EXTERNAL_STORAGE)

    @Test
    fun afterAPhotoChangeEachTabShowsItsOwnPage() {
        changePhoto(R.id.camera, Manifest.permission.CAMERA)
        val overview = host.current as OverviewActivity
        // Profile pages shown over the pager, beside the pager's own.
        val copies = { overview.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().filter { it.view?.parent !== overview.viewPagerP && it.view?.isShown == true } }
        // single fails unless the photo change left exactly one page outside the pager. Its back
        // button must remove it and return the pager to item 0.
        copies().single().back.performClick()
        host.settle()
        assertEquals(0, overview.viewPagerP.currentItem)
        assertTrue(copies().isEmpty())
        for (tab in listOf(1, 2, 3)) {
            overview.tabLayout.getTabAt(tab)!!.select()
            host.settle()
            // Of tabs 1 to 3, only tab 2 should bring up a profile page outside the pager.
            assertEquals(tab == 2, copies().isNotEmpty())
        }
    }

    /** The photo error is shown on [p], whose spinner goes and whose initials come back. */
    private fun photoErrorShown(p: ProfileFragment) {
        assertTrue(host.dialogTexts().contains("Error!"))
        ShadowDialog.getLatestDialog().dismiss()
        // Both visibilities are compared as one list, so a failure reports the two together.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(p.progressImg.visibility, p.initialClient.visibility))
    }

    @Test
    fun aPhotoThatCannotBeSentIsReportedAndKeepsTheAvatar() {
        val p = openProfile()
        val avatar = { client.o("profile")!!.o("mediaAssets")!!.o("avatarImage")!!.s("url") }
        val serverAvatar = avatar()
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Looks up the page in R.id.viewProfile on each call, since the error is checked on the
        // page shown there, which need not be p.
        val shown = { (host.current as OverviewActivity).supportFragmentManager.findFragmentById(R.id.viewProfile) as ProfileFragment }
        // The upload form expires before the photo is sent: held at the server until its key is issued, then revoked.
        synchronized(Store) {
            p.changeProfile.performClick()
            tap(R.id.camera)
        }
        // Polls for up to 500 × 10 ms, about 5 seconds, until an upload key has been issued. Once
        // one has, the remaining turns skip the sleep.
        repeat(500) { if (synchronized(Store) { Store.issuedKeys.isEmpty() }) Thread.sleep(10) }
        // Clearing the issued keys under the lock leaves the key just handed out unusable for the
        // upload.
        synchronized(Store) { Store.issuedKeys.clear() }
        host.settle()
        photoErrorShown(shown())
        // The server refuses to sign an upload form.
        store.save("sess_revoked", ConstantsKey.TOKEN)
        p.changeProfile.performClick()
        tap(R.id.gallery)
        photoErrorShown(shown())
        // No network.
        Backend.stop()
        p.changeProfile.performClick()
        tap(R.id.camera)
        photoErrorShown(shown())
        // After all three failures nothing was uploaded, and both the stored and server avatar
        // URLs are as before.
        assertTrue(Store.uploads.isEmpty())
        assertEquals("http://localhost:8099/media/avatar-alex.png", store.getData(ConstantsKey.IMAGECLIENT))
        assertEquals(serverAvatar, avatar())
    }

    @Test
    fun aPhotoResultThatCannotBeReadIsReported() {
        val p = openProfile()
        // A camera result for a page recreated while the camera was open, so it made no photo file.
        p.onActivityResult(100, Activity.RESULT_OK, Intent())
        host.settle()
        photoErrorShown(p)
        // A gallery image whose content cannot be opened.
        p.onActivityResult(200, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        host.settle()
        photoErrorShown(p)
        assertEquals("http://localhost:8099/media/avatar-alex.png", store.getData(ConstantsKey.IMAGECLIENT))
    }

    @Test
    fun deniedCameraPermissionOpensNoCamera() {
        val p = openProfile()
        // No permission is granted here, so the camera tap must start no outside intent and leave
        // the old avatar.
        p.changeProfile.performClick()
        tap(R.id.camera)
        assertTrue(host.external.isEmpty())
        assertEquals("http://localhost:8099/media/avatar-alex.png", store.getData(ConstantsKey.IMAGECLIENT))
    }

    @Test
    fun changePasswordStoresTheNewPassword() {
        val p = openProfile()
        row(p, 1)
        fill(R.id.inputOne, "newsecret9")
        fill(R.id.inputTwo, "newsecret9")
        tap(R.id.changePassword)
        assertTrue(host.dialogTexts().contains("Password Succesfully Reset for Client"))
        // The new password must work against the server and the old one must fail.
        assertTrue(logsIn("newsecret9"))
        assertFalse(logsIn("secret123"))
    }

    @Test
    fun passwordMismatchBlankRefusedByTheServerOrUnsentIsReported() {
        // Four cases on one form, in order: mismatch, blank, a short password the server refuses,
        // and no network.
        val p = openProfile()
        row(p, 1)
        val form = ShadowDialog.getLatestDialog()
        fill(R.id.inputOne, "newsecret9")
        fill(R.id.inputTwo, "other")
        tap(R.id.changePassword)
        assertTrue(host.dialogTexts().contains("Password and confirmation should be same."))
        ShadowDialog.getLatestDialog().dismiss()
        // Only the first field is cleared; the second still holds "other".
        fill(R.id.inputOne, "", form)
        // Clicked on form directly, because tap would act on the latest dialog, which is the
        // dismissed message.
        form.findViewById<View>(R.id.changePassword).performClick()
        host.settle()
        assertTrue(host.dialogTexts().contains("Please fill all empty fields"))
        ShadowDialog.getLatestDialog().dismiss()
        fill(R.id.inputOne, "abc", form)
        fill(R.id.inputTwo, "abc", form)
        form.findViewById<View>(R.id.changePassword).performClick()
        host.settle()
        assertTrue(host.dialogTexts().contains("The password could not be changed."))
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress).visibility)
        // After the refusal the spinner is hidden and the old password still logs in.
        assertTrue(logsIn("secret123"))
        ShadowDialog.getLatestDialog().dismiss()
        // No network.
        Backend.stop()
        fill(R.id.inputOne, "newsecret9", form)
        fill(R.id.inputTwo, "newsecret9", form)
        form.findViewById<View>(R.id.changePassword).performClick()
        host.settle()
        assertTrue(host.dialogTexts().contains("Error!"))
        assertEquals(View.GONE, form.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun settingsShowAndSendEachChange() {
        row(openProfile(), 0)
        assertTrue(host.current is ProfileSettingsActivity)
        // 5’ 10" is the 70 inches the server holds, as the zero-height test confirms.
        assertTrue(host.visibleTexts().containsAll(listOf("Alex Rivera", "client@example.com", "5’ 10\" ", "190 lbs", "175 lbs", "14/05/1990")))
        // Settings rows used: 0 first name, 2 height, 3 starting weight, 4 goal weight, 5 birth
        // date. The name form reuses the changePassword button id.
        settingsRow(0)
        fill(R.id.inputOne, "Alexa")
        tap(R.id.changePassword)
        settingsRow(2)
        fill(R.id.feet, "6")
        fill(R.id.inches, "1")
        tap(R.id.changeHeight)
        settingsRow(3)
        fill(R.id.weight, "185")
        tap(R.id.changeWeight)
        settingsRow(4)
        fill(R.id.weight, "170")
        tap(R.id.changeWeight)
        settingsRow(5)
        val picker = ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.datePicker1)
        // DatePicker months start at 0, so 4 is May, matching 14/05/1990.
        assertEquals(listOf(1990, 4, 14), listOf(picker.year, picker.month, picker.dayOfMonth))
        // Month 1 is February, so the page shows 3/02/1991 and the server stores a date starting
        // 1991-02-03.
        picker.updateDate(1991, 1, 3)
        tap(R.id.done)
        host.advance(100)
        assertTrue(host.visibleTexts().containsAll(listOf("Alexa Rivera", "6’ 1\" ", "185 lbs", "170 lbs", "3/02/1991")))
        val profile = client.o("profile")!!
        val progress = client.o("progress")!!
        assertEquals("Alexa", profile.s("firstName"))
        assertTrue(profile.s("dob")!!.startsWith("1991-02-03"))
        // Height is sent in inches: 6 ft 1 in = 6 × 12 + 1 = 73. It is a string on the server and
        // an int in local storage.
        assertEquals("73", progress.o("initial")!!.o("height")!!.s("value"))
        assertEquals("185", progress.o("initial")!!.o("weight")!!.s("value"))
        assertEquals("170", progress.o("goals")!!.o("weight")!!.s("value"))
        assertEquals(73, store.getInt(ConstantsKey.HEIGHT))
        assertTrue(store.getBoolean(ConstantsKey.RELOAD_CHAT))
    }

    @Test
    fun zeroHeightShowsAddAndIsNotSent() {
        row(openProfile(), 0)
        settingsRow(2)
        fill(R.id.feet, "0")
        fill(R.id.inches, "0")
        // 0 ft 0 in gives 0 inches. The row must then offer ADD HEIGHT, and the server must keep
        // 70.
        tap(R.id.changeHeight)
        host.advance(100)
        assertTrue(host.visibleTexts().contains("ADD HEIGHT"))
        assertEquals("70", client.o("progress")!!.o("initial")!!.o("height")!!.s("value"))
    }

    @Test
    fun legalRowsOpenTheirPagesAndContactWritesAMail() {
        val p = openProfile()
        row(p, 2)
        assertEquals("http://localhost:8099/legal/privacy", host.current.intent.getStringExtra("url"))
        host.pressBack()
        row(p, 3)
        assertTrue(host.current is PrivacyPolicyTerms)
        assertEquals("http://localhost:8099/legal/terms", host.current.intent.getStringExtra("url"))
        host.pressBack()
        row(p, 4)
        // Row 4 starts an outside intent whose EXTRA_INTENT holds the mail intent. Its action,
        // scheme and address are checked.
        val mail = host.external.last().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("contact@company.example", mail.data!!.schemeSpecificPart)
    }

    @Test
    fun logOutClearsTheSessionAndOpensSignIn() {
        val p = openProfile()
        row(p, 5)
        // Log out needs 2000 ms before sign-in is expected. The token must be gone, and a fresh
        // launch must land on sign-in again.
        host.advance(2000)
        assertTrue(host.current is LoginActivity)
        assertNull(store.getData(ConstantsKey.TOKEN))
        host.launchApp()
        assertTrue(host.current is LoginActivity)
    }
}
