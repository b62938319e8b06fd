/*
 * Robolectric tests for the check-in flow: the measurements screen, the progress-photo screen with
 * its camera preview, and the submit or skip step that marks the scheduled check-in complete on
 * the test backend. Each test logs in, clears Home's disclaimer and check-in prompt through
 * dialogClick, and then drives the screens with host clicks and typing. Results are read from
 * three places: the BaseLocalStorage keys the screens write, the client's scheduledCheckIns array
 * in Store, and Store.uploads for photos that were sent. Backend.stop and Backend.start change the
 * server during a test to reach the error paths.
 */
package com.t.android_smartfitness

import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Programs
import backend.Store
import backend.o
import backend.obj
import backend.objs
import backend.s
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInMeasurementsActivity
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInProgressCamera
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInProgressPhoto
import com.t.android_smartfitness.Checkin.presentation.activities.CheckinGoalProgressActivity
import com.t.android_smartfitness.Checkin.router.CheckInRouter
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import com.t.android_smartfitness.Session.data.ClientDataService
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class CheckinTest {
    private val host = AppHost()
    /**
     * Reads the same local storage where the check-in screens keep measurements, photo paths and
     * the scheduled check-in id.
     */
    private val local = BaseLocalStorage()
    /**
     * The three photo slot keys, checked together whenever the tests need every slot.
     */
    private val slots = listOf(ConstantsKey.FRONT, ConstantsKey.BACK, ConstantsKey.SIDE)

    private fun dialogClick(id: Int) {
        // Clicks a view in the newest dialog that is still showing. Earlier dialogs stay in
        // getShownDialogs, hence the isShowing filter. last throws when no dialog is showing.
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(id).performClick()
        host.settle()
    }

    /** Logs in as the client with a scheduled check-in and begins it from Home's prompt. */
    private fun startCheckin() {
        host.logIn("client@example.com")
        // gotIt closes the disclaimer, which comes before the check-in prompt.
        dialogClick(R.id.gotIt)
        dialogClick(R.id.beginCheckin)
    }

    private fun measurements(weight: String, chest: String, hip: String, waist: String) {
        // Values are typed bare. The chest, hip and waist fields later show them with an inch mark
        // added.
        host.type(R.id.weightInput, weight)
        host.type(R.id.chestInput, chest)
        host.type(R.id.hipInput, hip)
        host.type(R.id.waistInput, waist)
    }

    private fun toPhotos() {
        startCheckin()
        measurements("181", "40", "38", "33")
        host.click(R.id.next)
    }

    private fun takePhoto() {
        // The CAMERA grant is needed before the camera button starts a capture. Done accepts the
        // shot and returns to the photo screen.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        host.click(R.id.camera)
        host.click(R.id.done)
    }

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()
    /**
     * Counts the image-capture intents sent out of the app, that is, how many times the camera was
     * asked for.
     */
    private fun cameraOpens() = host.external.count { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
    /**
     * single throws unless the fixture client has exactly one scheduled check-in.
     */
    private fun checkIn() = Store.clientByEmail("client@example.com")!!.getAsJsonArray("scheduledCheckIns").objs().single()
    /**
     * The check-in the backend still treats as pending today; null once it is completed.
     */
    private fun pending() = Programs.pendingCheckIn(Store.clientByEmail("client@example.com")!!, LocalDate.now())

    @Test
    fun measurementsAreKeptOnBackAndStoredOnNext() {
        startCheckin()
        assertTrue(host.current is CheckInMeasurementsActivity)
        measurements("180", "40", "38", "33")
        // Back goes to Home, and the pending banner leads back in. The typed values survive, and
        // the three body sizes now end with an inch mark.
        host.click(R.id.back)
        assertTrue(host.current is OverviewActivity)
        host.click(R.id.pendingCheckin)
        assertTrue(host.current is CheckInMeasurementsActivity)
        assertEquals(listOf("180", "40\"", "38\"", "33\""), listOf(R.id.weightInput, R.id.chestInput, R.id.hipInput, R.id.waistInput).map(::text))
        // Only weight changes. Next stores all four as ints, so the inch marks are gone: 180
        // becomes 178, and 40" is stored as 40.
        host.type(R.id.weightInput, "178")
        host.click(R.id.next)
        assertTrue(host.current is CheckInProgressPhoto)
        assertEquals(listOf(178, 40, 38, 33),
            listOf(ConstantsKey.WEIGHT_CURRENT, ConstantsKey.CHEST_CURRENT, ConstantsKey.HIP_CURRENT, ConstantsKey.WAIST_CURRENT).map { local.getInt(it) })
    }

    @Test
    fun aLoneInchMarkCountsAsEmptyAndADigitAfterTheMarkIsKept() {
        startCheckin()
        // A chest field holding only the inch mark reads as empty, so Next stays on the screen and
        // shows the fill-all-fields dialog.
        measurements("180", "\"", "38", "33")
        assertEquals("", text(R.id.chestInput))
        host.click(R.id.next)
        assertTrue(host.current is CheckInMeasurementsActivity)
        assertTrue(host.dialogTexts().contains("Please fill all empty fields"))
        // 4"1 is stored as 41: the mark is dropped and the digit typed after it is kept.
        host.type(R.id.chestInput, "4\"1")
        host.click(R.id.next)
        assertTrue(host.current is CheckInProgressPhoto)
        assertEquals(41, local.getInt(ConstantsKey.CHEST_CURRENT))
    }

    @Test
    fun cameraPhotosFillTheNextEmptySlot() {
        toPhotos()
        // The first press, made without the permission, must not open the camera.
        host.click(R.id.camera)
        assertEquals("camera opened without the permission", 0, cameraOpens())
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        host.click(R.id.camera)
        assertTrue(host.current is CheckInProgressCamera)
        // The preview shows the captured image.
        assertNotNull(host.current.findViewById<ImageView>(R.id.imageBase).drawable)
        host.click(R.id.retake)
        // Retake starts a second capture, so two capture intents in total.
        assertEquals(2, cameraOpens())
        val retaken = (host.current as CheckInProgressCamera).currentPhotoPath
        // A retake cancelled in the camera keeps the photo shown.
        host.current.findViewById<View>(R.id.retake).performClick()
        // Returns a cancelled result for the capture intent that was just started, as the camera
        // would when the user cancels.
        shadowOf(host.current).receiveResult(shadowOf(host.app).nextStartedActivity, Activity.RESULT_CANCELED, null)
        host.settle()
        host.click(R.id.done)
        assertTrue(host.current is CheckInProgressPhoto)
        // Done stores the kept photo's path in the FRONT slot, and that file is not empty.
        assertEquals(retaken, local.getData(ConstantsKey.FRONT))
        assertTrue(File(retaken).length() > 0)
        // Two more photos fill the other slots, so the three stored paths are all different.
        takePhoto()
        takePhoto()
        assertEquals(3, slots.mapNotNull { local.getData(it) }.distinct().size)
        // A remove button is visible while its slot holds a photo and becomes INVISIBLE once the
        // photo is removed.
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.removeSideImg).visibility)
        host.click(R.id.removeFrontImg)
        host.click(R.id.removeSideImg)
        assertEquals(listOf(null, null), listOf(ConstantsKey.FRONT, ConstantsKey.SIDE).map { local.getData(it) })
        assertEquals(View.INVISIBLE, host.current.findViewById<View>(R.id.removeSideImg).visibility)
        // The next photo goes into FRONT, the first empty slot, and SIDE stays empty.
        takePhoto()
        assertNotNull(local.getData(ConstantsKey.FRONT))
        assertNull("one photo filled two slots", local.getData(ConstantsKey.SIDE))
    }

    @Test
    fun submitUploadsThePhotosAndCompletesTheCheckin() {
        toPhotos()
        repeat(3) { takePhoto() }
        // With all three photos, Next uploads them and completes the check-in, then returns to the
        // overview.
        host.click(R.id.next)
        assertTrue(host.current is OverviewActivity)
        val ck = checkIn()
        assertFalse(ck.s("completionDate").isNullOrEmpty())
        assertEquals("181", ck.o("currentCheckIn")!!.o("weight")!!.s("value"))
        // The last path segment of each slot's URL is the key into Store.uploads. Bytes 1 to 3 of
        // each upload spell PNG, the start of the PNG file signature.
        val urls = listOf("front", "back", "side").map { ck.o("currentMediaAssets")!!.o(it)!!.s("url")!! }
        assertEquals(3, urls.distinct().size)
        urls.forEach { url ->
            val photo = Store.uploads[url.substringAfterLast('/')]!!
            assertEquals("PNG", String(photo, 1, 3))
        }
        // After submit: nothing is pending, the banner and the begin prompt are gone, and every
        // photo slot is cleared.
        assertNull(pending())
        assertFalse(host.current.findViewById<View>(R.id.pendingCheckin).isShown)
        assertFalse(host.dialogTexts().contains("Begin check-in"))
        assertEquals(listOf(null, null, null), slots.map { local.getData(it) })
    }

    @Test
    fun submitWithAPhotoMissingOrNoServerShowsTheErrorAndBackStillWorks() {
        toPhotos()
        // With two of three photos, Next refuses, shows the upload-all message and uploads
        // nothing.
        repeat(2) { takePhoto() }
        host.click(R.id.next)
        assertTrue(host.current is CheckInProgressPhoto)
        assertTrue(host.dialogTexts().contains("Please, upload all photos or skip this step!"))
        assertTrue(Store.uploads.isEmpty())
        ShadowDialog.getLatestDialog().dismiss()
        // Back must be usable again after the refused submit.
        assertTrue(host.current.findViewById<View>(R.id.back).isEnabled)
        // With all photos but no server, the failed save is reported and Back works again.
        takePhoto()
        // With the server stopped, saving fails with an Error dialog and the photo screen stays.
        Backend.stop()
        host.click(R.id.next)
        assertTrue(host.current is CheckInProgressPhoto)
        assertTrue(host.dialogTexts().contains("Error"))
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(host.current.findViewById<View>(R.id.back).isEnabled)
        host.click(R.id.back)
        // Back from the photos returns to measurements.
        assertTrue(host.current is CheckInMeasurementsActivity)
    }

    @Test
    fun skipCompletesTheCheckinWithoutPhotosAndKeepsTheGoalsAsTheyCame() {
        // Goals in mixed units, including a height remainder stored as a string, must come back
        // unchanged after a skip.
        checkIn().add("currentGoals", obj("weight" to obj("value" to 80.5, "isImperial" to false),
            "height" to obj("value" to 5, "isImperial" to true, "remainder" to "7")))
        toPhotos()
        takePhoto()
        // Skip completes the check-in without uploading, even though one photo was taken, and
        // clears that slot.
        host.click(R.id.skipButton)
        assertTrue(host.current is OverviewActivity)
        val ck = checkIn()
        assertFalse(ck.s("completionDate").isNullOrEmpty())
        assertEquals("33", ck.o("currentCheckIn")!!.o("waist")!!.s("value"))
        // A skipped photo is recorded with an empty url.
        assertEquals("", ck.o("currentMediaAssets")!!.o("front")!!.s("url"))
        assertTrue(Store.uploads.isEmpty())
        assertNull(pending())
        assertNull(local.getData(ConstantsKey.FRONT))
        val goals = ck.o("currentGoals")!!
        // s() reads values as strings, so the number 80.5 and the boolean false are compared as
        // text.
        assertEquals(listOf("80.5", "false"), listOf(goals.o("weight")!!.s("value"), goals.o("weight")!!.s("isImperial")))
        assertEquals("7", goals.o("height")!!.s("remainder"))
    }

    @Test
    fun aSkipThatFailsOrIsRefusedIsReported() {
        toPhotos()
        // With the server down, skip reports the error, hides the spinner and leaves SKIP_CHECKIN
        // false.
        Backend.stop()
        host.click(R.id.skipButton)
        assertTrue(host.current is CheckInProgressPhoto)
        assertTrue(host.dialogTexts().contains("An error has occurred!"))
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.progress).visibility)
        assertFalse(local.getBoolean(ConstantsKey.SKIP_CHECKIN))
        ShadowDialog.getLatestDialog().dismiss()
        // A fresh backend no longer knows the session, so both requests are refused.
        Backend.start(8099)
        // The scheduled check-in id stays stored after the refusal.
        host.click(R.id.skipButton)
        assertTrue(host.current is CheckInProgressPhoto)
        assertTrue(host.dialogTexts().contains("An error has occurred!"))
        assertNotNull(local.getData(ConstantsKey.scheduled_checkin_id))
    }

    @Test
    fun checkinRequestsCallBackOnSuccessAndFailure() {
        startCheckin()
        val id = local.getData(ConstantsKey.scheduled_checkin_id)!!
        val results = ArrayList<String>()
        // Records the check-in id on success and the error message on failure, in call order.
        val callback = object : CommonModule.CompletionBlock<Checkin> {
            override fun onSuccess(result: Checkin) { results.add(result._id) }
            override fun onError(error: Exception) { results.add(error.message!!) }
        }
        // updateCheckIn succeeds while the server runs. After stop, startCheckin and updateCheckIn
        // each fail with their own message, giving the three entries asserted below.
        ClientDataService().updateCheckIn(id, callback)
        host.settle()
        Backend.stop()
        ClientDataService().startCheckin(id, callback)
        host.settle()
        ClientDataService().updateCheckIn(id, callback)
        host.settle()
        assertEquals(listOf(id, "Unable to start check in!", "An error has occurred!"), results)
    }

    @Test
    fun goalProgressRulerShowsThePercentageScrolledTo() {
        host.launchApp()
        // Opened straight through the router, with no check-in in progress.
        CheckInRouter.toGoCheckInGoalProgress(host.current)
        host.settle()
        assertTrue(host.current is CheckinGoalProgressActivity)
        val ruler = host.current.findViewById<RecyclerView>(R.id.progress)
        // The scrollable range is ten child widths minus the screen width. For example, ten 200 px
        // ticks on a 1080 px screen give 920, so scrolling 460 should read 50.
        val scrollable = ruler.getChildAt(0).width * 10 - host.current.resources.displayMetrics.widthPixels
        ruler.scrollBy(scrollable / 2, 0)
        host.settle()
        assertEquals("50", text(R.id.percentage))
        // A second full-range scroll goes past the end, and the RecyclerView stops at its end, so
        // the reading is 100.
        ruler.scrollBy(scrollable, 0)
        host.settle()
        assertEquals("100", text(R.id.percentage))
    }
}
