/*
 * Drives the onboarding survey as a signed-in new client: personal details, goal, optional
 * motivation, the weight ruler, health, training place and confirmation. Each answer is checked in
 * BaseLocalStorage, and the final submission in the backend Store. The helpers chain those steps,
 * so walkToHealth leaves the survey on the health screen. Other tests cover refusals, the back
 * path through the ruler's two steps, a rejected or unreachable submission and phone formatting
 * under another locale.
 */
package com.t.android_smartfitness

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.Store
import backend.o
import backend.s
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyConfirmationActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyGoalMSActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyHealthMSActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyMotivationActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyPersonalDetailActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyTargetWeightActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyTrainMSActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    private val host = AppHost()
    /**
     * A getter, so each read builds a new BaseLocalStorage; values still carry over between them.
     */
    private val store get() = BaseLocalStorage()
    /**
     * Id under which the backend Store keeps the client these tests sign up; the confirmation
     * tests read the submission through it.
     */
    private val newId = "60b000000000000000000003"

    private fun logIn() {
        host.logIn("new@example.com")
    }

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()

    private fun fillPersonalDetails(gender: Int = 1) {
        host.click(R.id.datebirth)
        val dialog = ShadowDialog.getLatestDialog()
        // DatePicker months start at zero, so 4 comes back as month 05 in both the stored and the
        // submitted date.
        dialog.findViewById<DatePicker>(R.id.datePicker1).updateDate(1990, 4, 7)
        dialog.findViewById<Button>(R.id.done).performClick()
        // Position 1, the default, is stored as Female and 2 as Male; position 0 is refused as no
        // gender.
        host.current.findViewById<Spinner>(R.id.spinnerGender).setSelection(gender)
        // Ten bare digits; the screen stores them formatted as (555) 123-4567.
        host.type(R.id.number, "5551234567")
        host.click(R.id.next)
    }

    private fun chooseGoal(position: Int) {
        // !! fails the test if the row is not laid out; position 1 is the weight-loss goal, while
        // 0 and 2 lead to the motivation screen.
        host.current.findViewById<RecyclerView>(R.id.listSelect).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        host.settle()
        host.click(R.id.next)
    }

    /** The ruler is 10 cells of 200 px on a 320 px screen: 1680 px span 100..700. */
    private fun scrollRuler(px: Int) {
        // Per the note above, 1680 px cover 600 weight units, so 840 px move 300, from 100 to 400,
        // and -420 px then move back 150, to 250.
        host.current.findViewById<RecyclerView>(R.id.targetWeight).scrollBy(px, 0)
        host.settle()
    }

    /** Logs in, fills the details, takes the weight-loss goal and sets weight 400 and goal 250. */
    private fun walkToHealth() {
        logIn()
        fillPersonalDetails()
        chooseGoal(1)
        scrollRuler(840)
        host.click(R.id.next)
        scrollRuler(-420)
        host.click(R.id.next)
    }

    private fun healthRowColor(i: Int) =
        host.current.findViewById<ListView>(R.id.itemSelect).getChildAt(i).findViewById<TextView>(R.id.sessionSelect).currentTextColor

    @Test
    fun personalDetailsArePrefilledFromTheInviteAndStored() {
        // Invite payload carried in the link's data parameter; its client names prefill the first
        // survey screen.
        val data = JSONObject().put("\$og_title", "Welcome")
            .put("trainer", JSONObject().put("_id", "60a000000000000000000001").put("firstName", "Jordan").put("lastName", "Blake")
                .put("mediaAssets", JSONObject().put("avatarImage", JSONObject().put("url", "http://localhost:8099/media/trainer.png")))
                .put("public_bio", JSONObject().put("newClientWelcome", "Hi").put("isCertified", true)))
            .put("client", JSONObject().put("email", "invite@example.com").put("firstName", "Ada").put("lastName", "Byron"))
        // Uri.encode escapes the JSON so it survives as a single query value.
        host.launchApp(Uri.parse("https://smartfitness.app.link/invite?data=" + Uri.encode(data.toString())))
        host.click(R.id.buttongetStarted)
        host.type(R.id.password, "newpass1")
        // Setting a password on the invite lands on the first survey screen.
        host.click(R.id.getStarted)
        assertTrue(host.current is SurveyPersonalDetailActivity)
        assertEquals(listOf("Ada", "Byron"), listOf(text(R.id.first_name), text(R.id.last_name)))
        fillPersonalDetails(gender = 2)
        assertTrue(host.current is SurveyGoalMSActivity)
        // Gender is Male because position 2 was chosen; the phone is stored already formatted.
        assertEquals(listOf("Ada", "Byron", "7/05/1990", "Male", "(555) 123-4567"),
            listOf(ConstantsKey.FIRSTNAME_CLIENT, ConstantsKey.LASTNAME_CLIENT, ConstantsKey.DOB, ConstantsKey.GENDER, ConstantsKey.PHONE).map { store.getData(it) })
    }

    @Test
    fun anEmptyFieldOrNoGenderIsRefused() {
        logIn()
        // With the first name cleared, Next shows the empty-fields dialog instead of moving on.
        host.type(R.id.first_name, "")
        fillPersonalDetails()
        assertTrue(host.dialogTexts().contains("Please fill all empty fields"))
        host.type(R.id.first_name, "Sam")
        // With the name back but gender position 0, the screen still refuses and writes no gender.
        fillPersonalDetails(gender = 0)
        assertTrue(host.current is SurveyPersonalDetailActivity)
        assertTrue(host.dialogTexts().contains("Please fill all empty fields"))
        assertNull(store.getData(ConstantsKey.GENDER))
    }

    @Test
    fun theWeightLossGoalLeadsToTheRulerAndTheOthersToMotivation() {
        logIn()
        fillPersonalDetails()
        // Next with no goal picked keeps the goal screen.
        host.click(R.id.next)
        assertTrue(host.current is SurveyGoalMSActivity)
        chooseGoal(1)
        assertTrue(host.current is SurveyTargetWeightActivity)
        // VIEW_GOAL set to true makes the ruler ask for a goal weight after the current weight.
        assertEquals("true", store.getData(ConstantsKey.VIEW_GOAL))
        host.click(R.id.back)
        chooseGoal(2)
        assertTrue(host.current is SurveyMotivationActivity)
        // Choosing another goal removes the flag rather than setting it to false.
        assertNull(store.getData(ConstantsKey.VIEW_GOAL))
    }

    @Test
    fun motivationIsStoredAndTheRulerThenAsksNoGoal() {
        logIn()
        fillPersonalDetails()
        chooseGoal(0)
        host.type(R.id.motivation, "Run with my kids")
        host.click(R.id.next)
        assertEquals("Run with my kids", store.getData(ConstantsKey.MOTIVATION))
        assertTrue(host.current is SurveyTargetWeightActivity)
        // 1680 px take the ruler to its upper end, 700.
        scrollRuler(1680)
        assertEquals("700", text(R.id.weight))
        host.click(R.id.next)
        assertTrue(host.current is SurveyHealthMSActivity)
        // Without VIEW_GOAL the ruler takes one step: Next stores the weight and goes straight to
        // health.
        assertEquals(700, store.getInt(ConstantsKey.WEIGHT))
    }

    @Test
    fun theRulerSetsTheWeightThenTheGoalWeight() {
        logIn()
        fillPersonalDetails()
        chooseGoal(1)
        scrollRuler(840)
        assertEquals("400", text(R.id.weight))
        host.click(R.id.next)
        assertTrue(host.current is SurveyTargetWeightActivity)
        // The second step keeps the same activity, retitled with R.string.goals.
        assertEquals(host.app.getString(R.string.goals), text(R.id.titleWeight))
        scrollRuler(-420)
        assertEquals("250", text(R.id.weight))
        host.click(R.id.next)
        assertTrue(host.current is SurveyHealthMSActivity)
        assertEquals(listOf(400, 250), listOf(store.getInt(ConstantsKey.WEIGHT), store.getInt(ConstantsKey.GOAL_WEIGHT)))
    }

    @Test
    fun healthRowsSelectOneAtATime() {
        walkToHealth()
        val purple = host.app.getColor(R.color.purple)
        // Rows are told apart by the text color of sessionSelect; a chosen row turns purple.
        host.current.findViewById<ListView>(R.id.itemSelect).getChildAt(1).performClick()
        host.settle()
        assertEquals(purple, healthRowColor(1))
        host.current.findViewById<ListView>(R.id.itemSelect).getChildAt(3).performClick()
        host.settle()
        // Picking row 3 turns row 1 back to black, so only one row is chosen at a time.
        assertEquals(listOf(host.app.getColor(R.color.black), purple), listOf(healthRowColor(1), healthRowColor(3)))
        host.click(R.id.next)
        assertTrue(host.current is SurveyTrainMSActivity)
    }

    @Test
    fun onlyBackFromHealthReopensTheRulerOnTheGoalStep() {
        walkToHealth()
        // From health, back reopens the ruler on its goal step, not its weight step.
        host.click(R.id.back)
        assertTrue(host.current is SurveyTargetWeightActivity)
        assertEquals(host.app.getString(R.string.goals), text(R.id.titleWeight))
        host.click(R.id.back)
        // One more back moves the ruler to its weight step, and the next leaves it for the goal
        // screen.
        host.click(R.id.back)
        assertTrue(host.current is SurveyGoalMSActivity)
        // The weight-loss choice is still selected, so Next reopens the ruler, which starts again
        // at the current-weight title.
        host.click(R.id.next)
        assertEquals("What's your current weight?", text(R.id.titleWeight))
    }

    @Test
    fun theTrainingPlaceIsStored() {
        walkToHealth()
        // Next on health with no row picked still moves on to the training place.
        host.click(R.id.next)
        host.click(R.id.home)
        // Tapping home and then gym leaves gym stored: the last tap wins.
        host.click(R.id.gym)
        host.click(R.id.next)
        assertTrue(host.current is SurveyConfirmationActivity)
        assertEquals("gym", store.getData(ConstantsKey.TRAININGLOCATION))
    }

    @Test
    fun confirmationSendsTheSurveyAndTheNextLoginOpensTheOverview() {
        walkToHealth()
        host.click(R.id.next)
        host.click(R.id.home)
        host.click(R.id.next)
        host.click(R.id.contine)
        assertTrue(host.current is OverviewActivity)
        // Deep-copied under the Store lock, so the assertions read a snapshot.
        val client = synchronized(Store) { Store.clientById(newId)!!.deepCopy() }
        assertTrue(client.get("completedOnBoarding").asBoolean)
        val profile = client.o("profile")!!
        // First and last name come prefilled for this account; Female comes from the default
        // spinner position and home from the tap above.
        assertEquals(listOf("Sam", "Lee", "(555) 123-4567", "Female", "home"), listOf("firstName", "lastName", "phone", "gender", "trainingLocation").map { profile.s(it) })
        // Only the leading date is compared.
        assertTrue(profile.s("dob")!!.startsWith("1990-05-07"))
        assertEquals(400, client.o("progress")!!.o("initial")!!.o("weight")!!.get("value").asInt)
        assertEquals(250, client.o("progress")!!.o("goals")!!.o("weight")!!.get("value").asInt)
        // Clearing local storage drops the session, so the next login starts over from the
        // server's record.
        store.removeAll()
        val before = host.started.size
        logIn()
        assertTrue(host.current is OverviewActivity)
        // With completedOnBoarding set on the server, the second login must open no Survey screen;
        // started entries are matched on that package segment.
        assertTrue(host.started.drop(before).none { ".Survey." in it })
    }

    @Test
    fun aRejectedOrUnsentSurveyIsReportedAndKeepsTheConfirmationAndTheServerUnchanged() {
        walkToHealth()
        host.click(R.id.next)
        // Next on the training screen with nothing chosen still reaches confirmation.
        host.click(R.id.next)
        // An unknown session token makes the backend refuse the submission.
        store.save("sess_revoked", ConstantsKey.TOKEN)
        host.click(R.id.contine)
        assertTrue(host.current is SurveyConfirmationActivity)
        assertFalse(synchronized(Store) { Store.clientById(newId)!!.get("completedOnBoarding").asBoolean })
        // Shared check for both failures: an Error dialog and a hidden progress view, then the
        // dialog is dismissed so the next check sees a fresh one.
        val reported = {
            assertTrue(host.dialogTexts().contains("Error"))
            assertEquals(View.GONE, host.current.findViewById<View>(R.id.progress).visibility)
            ShadowDialog.getLatestDialog().dismiss()
        }
        reported()
        // No network.
        Backend.stop()
        // The same send with the server stopped must be reported the same way and keep the
        // confirmation screen.
        host.click(R.id.contine)
        assertTrue(host.current is SurveyConfirmationActivity)
        reported()
    }

    @Test
    @Config(qualifiers = "es-rMX")
    fun thePhoneNumberIsFormattedOnceOnANonUsDevice() {
        logIn()
        fillPersonalDetails()
        assertTrue(host.current is SurveyGoalMSActivity)
        // Under a Mexican Spanish locale the phone is still stored in the US pattern, formatted
        // once rather than twice.
        assertEquals("(555) 123-4567", store.getData(ConstantsKey.PHONE))
    }
}
