/*
 * Robolectric tests for the Home page of the overview screen and the things it opens: tab and back
 * navigation, the week carousel of workout cards, goal charts, the progress overlay with its
 * calendar, the nutrition web page, check-in prompts, the feedback mail, and failure handling.
 * Tests edit the client's fixture JSON in Store before logIn so the server's answer reflects the
 * change. They then compare the screen with values computed from the same fixture through
 * Programs. Home fills its sections after a delay, so logIn moves the clock past it, and card()
 * scrolls the carousel before reading a view holder. Backend.stop, an emptied token list and
 * removals from Store drive the failure paths.
 */
package com.t.android_smartfitness

import alirezat775.lib.carouselview.CarouselView
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import backend.Programs
import backend.Store
import backend.a
import backend.b
import backend.child
import backend.o
import backend.obj
import backend.s
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInMeasurementsActivity
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Home.data.cloud.models.ClientInput
import com.t.android_smartfitness.Home.data.cloud.models.ProgramWeekDayWorkout
import com.t.android_smartfitness.Home.data.cloud.models.Weeks
import com.t.android_smartfitness.Home.data.cloud.models.WorkoutOptions
import com.t.android_smartfitness.Home.presentation.activities.ContainerActivity
import com.t.android_smartfitness.Home.presentation.activities.NotificationActivity
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import com.t.android_smartfitness.Home.presentation.adapters.AdapterCarouselGraphic
import com.t.android_smartfitness.Home.presentation.adapters.AdapterCarouselHome
import com.t.android_smartfitness.Home.presentation.models.ConfigData
import com.t.android_smartfitness.Home.presentation.models.CurrentChart
import com.t.android_smartfitness.Home.presentation.models.GoalChartsPresentation
import com.t.android_smartfitness.Home.presentation.utils.models.CarouselItem
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.Workout.presentation.activities.BaseWorkout
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutOverView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.pawelkleczkowski.customgauge.CustomGauge
import java.net.URL
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val host = AppHost()
    /**
     * A getter, so each use reaches the live fixture object that both the test and the backend
     * read.
     */
    private val client get() = Store.clientByEmail("client@example.com")!!
    /**
     * Captured once when the test class is built. Tests that derive other dates from it adjust for
     * month and week boundaries.
     */
    private val today = LocalDate.now()

    /** Logs in and lets the home screen fill itself (it does so 500 ms after the server answers). */
    private fun logIn() {
        host.logIn("client@example.com")
        host.advance(600)
    }

    private fun pager() = host.current.findViewById<ViewPager>(R.id.viewPager)

    private fun dialogClick(id: Int) {
        ShadowDialog.getShownDialogs().last { it.isShowing }.findViewById<View>(id).performClick()
        host.settle()
    }

    /** Today's program day, or the day before when today is a rest day (days 3 and 7 of the week). */
    private fun workoutDay() = Programs.dayAt(client, today).takeIf { it.workout != null } ?: Programs.dayAt(client, today.minusDays(1))

    /** The week carousel's card for a day of the program week, brought on screen. */
    private fun card(dayNumber: Int): View {
        val carousel = host.current.findViewById<RecyclerView>(R.id.carousel_view)
        // Adapter positions start at zero while day numbers start at 1. The carousel scrolls only
        // when the holder is missing, so cards already on screen stay in place. The 50 ms advance
        // lets layout finish, and the !! below throws if the card is still not laid out.
        if (carousel.findViewHolderForAdapterPosition(dayNumber - 1) == null) carousel.scrollToPosition(dayNumber - 1)
        host.advance(50)
        return carousel.findViewHolderForAdapterPosition(dayNumber - 1)!!.itemView
    }

    /**
     * Adds a completed log entry under that day's pdId, timestamped 08:00 UTC on the given date,
     * with the given element count and duration.
     */
    private fun complete(date: LocalDate, elements: Int, seconds: Int) = client.child("workoutLog").add(Programs.dayAt(client, date).pdId,
        obj("completedAt" to "${date}T08:00:00.000Z", "completedElements" to elements, "durationSeconds" to seconds))

    @Test
    fun overviewPagesFollowTabsSwipesBackAndTheAvatar() {
        logIn()
        val tabs = host.current.findViewById<TabLayout>(R.id.tabLayout)
        // Reads the resource id each tab icon was created from, through its shadow. A selected tab
        // swaps to the purple icon and Home to its gray one.
        fun icons() = (0 until tabs.tabCount).map { shadowOf(tabs.getTabAt(it)!!.icon).createdFromResId }
        assertEquals(listOf("Home", "Chat", "Profile", "Nutrition"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf(R.drawable.ic_vector_home, R.drawable.ic_message_circle, R.drawable.ic_vector_profile, R.drawable.ic_vector), icons())
        tabs.getTabAt(1)!!.select()
        host.settle()
        assertEquals(1, pager().currentItem)
        assertEquals(listOf(R.drawable.ic_vector_home_gray, R.drawable.ic_message_circle_purple, R.drawable.ic_vector_profile, R.drawable.ic_vector), icons())
        // Back from Chat, or from Nutrition, goes to Home.
        host.pressBack()
        assertEquals(0, pager().currentItem)
        // Setting the pager directly updates the tab icons, just as selecting a tab does.
        pager().currentItem = 3
        host.settle()
        assertEquals(R.drawable.ic_vector_purple, icons()[3])
        host.pressBack()
        assertEquals(0, pager().currentItem)
        // The avatar jumps to Profile, page 2.
        host.click(R.id.toGoProfile)
        assertEquals(2, pager().currentItem)
        assertEquals(R.drawable.ic_vector_profile_purple, icons()[2])
        // Chat after Profile: back returns to Profile, as onBackPressed reads the visit marks.
        pager().currentItem = 1
        host.settle()
        host.pressBack()
        assertEquals(2, pager().currentItem)
    }

    @Test
    fun homeShowsTheServersSummaryWeekMealsNoteAndDate() {
        // One workout day is completed before login. The summary values below are what the server
        // reports for this fixture.
        val day = workoutDay()
        complete(day.date, 12, 1800)
        // The note is set on today's template, so it shows while the carousel is on today.
        Programs.dayAt(client, today).tpl.addProperty("trainerNote", "Stretch well tonight")
        logIn()
        val home = host.current
        assertEquals("4", home.findViewById<TextView>(R.id.textViewWorkout).text.toString())
        assertEquals("45", home.findViewById<TextView>(R.id.textViewExercises).text.toString())
        assertEquals("2", home.findViewById<TextView>(R.id.duration).text.toString())
        val todayCard = card(Programs.dayAt(client, today).dayNumber)
        // A day without a workout is labelled Rest Day.
        assertEquals(Programs.dayAt(client, today).workout?.s("label") ?: "Rest Day", todayCard.findViewById<TextView>(R.id.labelText).text.toString())
        // The completed day shows its check instead of the start button.
        val done = card(day.dayNumber)
        assertEquals(day.workout!!.s("label"), done.findViewById<TextView>(R.id.labelText).text.toString())
        // The equipment line contains the workout's first equipment item.
        assertTrue(done.findViewById<TextView>(R.id.dumbbells).text.contains(Programs.equipment(day.workout).first()))
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.check).visibility)
        assertEquals(View.GONE, done.findViewById<View>(R.id.baseButton).visibility)
        // Any other workout day in the week has no check and still offers Start Workout.
        val open = card(Programs.weekDays(client, today).first { it.workout != null && it.date != day.date }.dayNumber)
        assertEquals(View.GONE, open.findViewById<View>(R.id.check).visibility)
        assertEquals("Start Workout", open.findViewById<Button>(R.id.start).text.toString())
        // The carousel opened on today: the trainer's note with the trainer's avatar, and today's meals.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.todaysTrainerNote).visibility)
        assertEquals("Stretch well tonight", home.findViewById<TextView>(R.id.newClientWelcome).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.profileImgTrainer).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cardMeals).visibility)
        assertTrue(listOf(R.id.imgOne, R.id.imgTwo, R.id.imgThree, R.id.imgFour).all { home.findViewById<View>(it).visibility == View.VISIBLE })
        // The date uses the MMM dd pattern in the default locale.
        assertEquals(SimpleDateFormat("MMM dd").format(Date()), home.findViewById<TextView>(R.id.dateToday).text.toString())
    }

    @Test
    fun trainerWithoutAvatarShowsInitialsAndOtherDaysHideTheNote() {
        // With the trainer's avatar removed, initials built from the trainer's names appear in its
        // place.
        Store.trainer(client.s("trainer_id"))!!.remove("avatar")
        Programs.dayAt(client, today).tpl.addProperty("trainerNote", "Stretch well tonight")
        logIn()
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.todaysTrainerNote).visibility)
        assertEquals("JB", host.current.findViewById<TextView>(R.id.initialsTrainer).text.toString())
        val carousel = host.current.findViewById<RecyclerView>(R.id.carousel_view)
        // Scrolls to the other end of the week from today: position 6 on a Monday and 0 otherwise,
        // so the selected card is never today's.
        carousel.smoothScrollToPosition(if (today.dayOfWeek == DayOfWeek.MONDAY) 6 else 0)
        // A smooth scroll needs the clock to run long enough for its animation to end.
        host.advance(2000)
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.todaysTrainerNote).visibility)
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.cardMeals).visibility)
    }

    @Test
    fun goalChartsComeFromTheClientsProgress() {
        logIn()
        val charts = host.current.findViewById<RecyclerView>(R.id.carousel_graphic)
        // Three charts: weight at position 0 and BMI at position 2, with waist between them.
        assertEquals(3, charts.adapter!!.itemCount)
        val weight = charts.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("WEIGHT", weight.findViewById<TextView>(R.id.nameItem).text.toString())
        assertEquals("175", weight.findViewById<TextView>(R.id.valueGoal).text.toString())
        assertEquals("190", weight.findViewById<TextView>(R.id.numberValueCurrent).text.toString())
        val line = weight.findViewById<LineChart>(R.id.lineChart).lineData.dataSets[0]
        // The monthly series from the fixture's progress, in order from oldest to newest.
        assertEquals(listOf(190f, 190f, 186f, 183f, 181f), (0 until line.entryCount).map { line.getEntryForIndex(it).y })
        // Scrolls so the third chart has a view holder.
        charts.scrollToPosition(2)
        host.advance(100)
        val bmi = charts.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("BMI", bmi.findViewById<TextView>(R.id.nameItem).text.toString())
        // BMI values are shown with two decimals.
        assertEquals("25.11", bmi.findViewById<TextView>(R.id.valueGoal).text.toString())
        assertEquals("27.26", bmi.findViewById<TextView>(R.id.numberValueCurrent).text.toString())
    }

    @Test
    fun clientWithoutAWaistGoalGetsWeightAndBmiCharts() {
        // Removing the waist goal drops that chart, so BMI moves to position 1.
        client.o("progress")!!.o("goals")!!.remove("waist")
        logIn()
        val charts = host.current.findViewById<RecyclerView>(R.id.carousel_graphic)
        assertEquals(2, charts.adapter!!.itemCount)
        host.advance(100)
        assertEquals("BMI", charts.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.nameItem).text.toString())
    }

    @Test
    fun progressOverlayShowsTotalsCalendarAndHistoryThenCloses() {
        // Day 10 of this month is completed. The partial day is day 11, or day 9 when day 10 is a
        // Sunday.
        val done = today.withDayOfMonth(10)
        val partial = if (done.dayOfWeek == DayOfWeek.SUNDAY) done.minusDays(1) else done.plusDays(1)
        complete(done, 10, 3600)
        // A started entry with 4 of 10 elements done, which the calendar is expected to show as a
        // 40 gauge without the check.
        client.child("workoutLog").add(Programs.dayAt(client, partial).pdId,
            obj("startedAt" to "${partial}T08:00:00.000Z", "workoutProgress" to obj("totalWorkoutElements" to 10, "completedWorkoutElements" to 4)))
        logIn()
        host.click(R.id.cardProgress)
        val overview = host.current
        assertEquals(View.VISIBLE, overview.findViewById<View>(R.id.viewProgress).visibility)
        // The overlay's totals for workouts, exercises and hours, as the server reports them.
        assertEquals(listOf("4", "43", "2"), listOf(R.id.workouts, R.id.exercises, R.id.hours).map { overview.findViewById<TextView>(it).text.toString() })
        // Position 10 of the calendar list is the current month, which the highlight test's loop
        // also relies on by skipping 10.
        val month = overview.findViewById<RecyclerView>(R.id.calendarView).layoutManager!!.findViewByPosition(10) as ViewGroup
        // The !! throws when no shown day label carries that number.
        fun cell(d: LocalDate) = findDay(month, d.dayOfMonth.toString())!!
        assertEquals(100, cell(done).findViewById<CustomGauge>(R.id.progressBar).value)
        assertEquals(View.VISIBLE, cell(done).findViewById<View>(R.id.checkin).visibility)
        assertEquals(40, cell(partial).findViewById<CustomGauge>(R.id.progressBar).value)
        assertEquals(View.VISIBLE, cell(partial).findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.GONE, cell(partial).findViewById<View>(R.id.checkin).visibility)
        // A history entry for today reads Today; any other day shows the full month name followed
        // by its day number.
        val doneDate = if (done == today) "Today" else done.month.getDisplayName(TextStyle.FULL, Locale.getDefault()) + " 10"
        // The fixture's fixed history comes first, then the completed day. The partial day is not
        // listed.
        assertEquals(listOf("Upper Body Strength", "January 01", "Lower Body Power", "January 02", "Core & Cardio", "January 04",
            Programs.dayAt(client, done).workout?.s("label") ?: "Rest Day", doneDate), host.visibleTexts(overview.findViewById(R.id.listExercise)))
        host.click(R.id.closeProgress)
        assertEquals(View.GONE, overview.findViewById<View>(R.id.viewProgress).visibility)
        assertEquals(0, pager().currentItem)
        // A page change closes it too.
        host.click(R.id.cardProgress)
        // Changing the page also hides the overlay.
        pager().currentItem = 1
        host.settle()
        assertEquals(View.GONE, overview.findViewById<View>(R.id.viewProgress).visibility)
    }

    /**
     * Depth-first search for a shown calendar day label with the given text. It returns the
     * label's parent, the day cell, stops at the first match, and returns null when none is found.
     * Labels that are not shown are skipped.
     */
    private fun findDay(root: View, text: String): View? = when {
        root is TextView && root.id == R.id.calendarDayText && root.isShown && root.text == text -> root.parent as View
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findDay(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun nutritionPageLoadsTheClientsMenudPage() {
        logIn()
        pager().currentItem = 3
        host.settle()
        // The shadow's last loaded URL: the nutrition base URL followed by the client's menud
        // token.
        val url = shadowOf(host.current.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals(Constants.urlNutrition() + client.o("profile")!!.s("menud_auth_token"), url)
        // Fetches that URL over the network and checks the page text.
        assertTrue(URL(url).readText().contains("Hi Alex, here is your plan"))
    }

    @Test
    fun disclaimerThenCheckInPromptBeginsTheScheduledCheckIn() {
        logIn()
        // The disclaimer comes first, and the check-in prompt follows once it is acknowledged.
        assertTrue(host.dialogTexts().contains("Before you start"))
        dialogClick(R.id.gotIt)
        assertTrue(host.dialogTexts().contains("Time for your check-in"))
        dialogClick(R.id.beginCheckin)
        assertTrue(host.current is CheckInMeasurementsActivity)
        val checkIn = client.a("scheduledCheckIns")[0].asJsonObject
        // The measurements activity receives the scheduled check-in id as an extra, and the stored
        // check-in becomes started.
        assertEquals(checkIn.s("_id"), host.current.intent.getStringExtra("scheduledCheckIn_id"))
        assertTrue(checkIn.b("started"))
    }

    @Test
    fun dismissedCheckInLeavesABannerThatStartsTheSameCheckIn() {
        logIn()
        dialogClick(R.id.gotIt)
        // Dismiss leaves the pending banner on Home.
        dialogClick(R.id.dismiss)
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.pendingCheckin).visibility)
        // Back on Home the dismissed check-in is not offered again.
        pager().currentItem = 1
        host.settle()
        pager().currentItem = 0
        host.settle()
        assertFalse(host.dialogTexts().contains("Time for your check-in"))
        host.click(R.id.pendingCheckin)
        assertTrue(host.current is CheckInMeasurementsActivity)
        assertEquals(client.a("scheduledCheckIns")[0].asJsonObject.s("_id"), host.current.intent.getStringExtra("scheduledCheckIn_id"))
    }

    @Test
    fun withoutAScheduledCheckInNoPromptOrBannerFollowsTheDisclaimer() {
        // A completion date marks the only check-in done, so nothing is scheduled.
        client.a("scheduledCheckIns")[0].asJsonObject.addProperty("completionDate", "2024-04-16T10:00:00.000Z")
        logIn()
        dialogClick(R.id.gotIt)
        assertTrue(host.dialogTexts().isEmpty())
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.pendingCheckin).visibility)
    }

    @Test
    fun unsubscribedClientIsSentToChat() {
        // An unsubscribed client sees a subscription dialog after the disclaimer. Its chat button
        // opens page 1 and leaves no dialog showing.
        client.o("profile")!!.addProperty("subscribed", false)
        logIn()
        dialogClick(R.id.gotIt)
        assertTrue(host.dialogTexts().contains("Subscription inactive"))
        dialogClick(R.id.goToChat)
        assertEquals(1, pager().currentItem)
        assertTrue(host.dialogTexts().isEmpty())
    }

    @Test
    fun startOnACardOpensThatDaysWorkoutAndHomeThenOffersResume() {
        logIn()
        // The app is opened again later: the new home must still hear about the started workout.
        host.current.finish()
        host.settle()
        host.launchApp()
        host.advance(600)
        val day = workoutDay()
        card(day.dayNumber).findViewById<Button>(R.id.start).performClick()
        host.settle()
        assertTrue(host.current is BaseWorkout)
        // BaseWorkout receives the day number as a string extra, and the server's log for that day
        // gains startedAt.
        assertEquals(day.dayNumber.toString(), host.current.intent.getStringExtra("programDay"))
        assertNotNull(Programs.log(client, day.pdId)!!.s("startedAt"))
        host.current.finish()
        host.settle()
        // Back on Home, the same card now offers Resume Workout.
        assertEquals("Resume Workout", card(day.dayNumber).findViewById<Button>(R.id.start).text.toString())
    }

    @Test
    fun tappingACardPreviewsThatDaysWorkout() {
        logIn()
        val day = workoutDay()
        card(day.dayNumber).findViewById<View>(R.id.card).performClick()
        host.settle()
        assertTrue(host.current is WorkoutOverView)
        // The preview receives the day number as an int extra and the program day id.
        assertEquals(day.dayNumber, host.current.intent.getIntExtra("day", 0))
        assertEquals(day.pdId, host.current.intent.getStringExtra("program_id"))
    }

    @Test
    fun startOnARestDayReportsTheRestDay() {
        logIn()
        // The first rest day of the week: its start button reports a rest day instead of opening a
        // workout.
        card(Programs.weekDays(client, today).first { it.workout == null }.dayNumber).findViewById<Button>(R.id.start).performClick()
        host.settle()
        assertTrue(host.dialogTexts().contains("Rest Day"))
    }

    @Test
    fun feedbackButtonWritesAMailWhenAMailAppExists() {
        logIn()
        host.click(R.id.sendFeedback)
        // With no app for mailto, nothing is launched.
        assertTrue(host.external.isEmpty())
        val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
        // Registers an activity that handles SENDTO with the mailto scheme, so the feedback intent
        // resolves.
        shadowOf(host.app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(host.app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        host.click(R.id.sendFeedback)
        // Exactly one external intent is sent: bare mailto data, one recipient and a fixed
        // subject.
        val intent = host.external.single()
        assertEquals("mailto:", intent.dataString)
        assertEquals(listOf("feedback@mail.example"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("App Feedback", intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun homeRouterOpensNotificationsAndTheContainer() {
        logIn()
        HomeRouter.toGoNotification(host.current)
        host.advance(100)
        assertTrue(host.current is NotificationActivity)
        // The notification list shows eight rows.
        assertEquals(8, host.current.findViewById<RecyclerView>(R.id.notification).adapter!!.itemCount)
        assertTrue(host.visibleTexts().containsAll(listOf("Notifications", "Notification")))
        HomeRouter.toGoProfile(host.current)
        host.settle()
        assertTrue(host.current is ContainerActivity)
        // ContainerActivity's content root holds a FrameLayout.
        assertTrue(host.current.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }

    @Test
    fun leavingHomeBeforeItFillsLeavesTheAppRunning() {
        host.logIn("client@example.com")
        // The home response is in; the avatar opens Profile before Home's sections fill 500 ms later.
        host.click(R.id.toGoProfile)
        // The delayed fill runs while Profile is showing. Returning to Home must still show all
        // seven week cards.
        host.advance(600)
        pager().currentItem = 0
        host.settle()
        host.advance(600)
        assertEquals(7, host.current.findViewById<RecyclerView>(R.id.carousel_view).adapter!!.itemCount)
    }

    @Test
    fun homeThatFailsToLoadReportsItAndClearsTheLoadingScreen() {
        logIn()
        dialogClick(R.id.gotIt)
        // The next start shows Home's own loading screen; the server then fails the home request.
        host.current.finish()
        host.settle()
        // Removing the client's trainer from the database makes the server fail the home request.
        Store.db.a("trainers").remove(Store.trainer(client.s("trainer_id")))
        host.launchApp()
        host.advance(600)
        assertTrue(host.dialogTexts().contains("Error"))
        // On failure there is an Error dialog, no LoadingScreen fragment remains, the spinner is
        // gone and the progress link is visible.
        assertTrue((host.current as AppCompatActivity).supportFragmentManager.fragments.none { it is LoadingScreen })
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.progressHome).visibility)
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.toGoProgress).visibility)
    }

    @Test
    fun trainerWithAnEmptyLastNameAndNoAvatarGetsNoInitials() {
        Store.trainer(client.s("trainer_id"))!!.apply { remove("avatar"); addProperty("lastName", "") }
        Programs.dayAt(client, today).tpl.addProperty("trainerNote", "Stretch well tonight")
        logIn()
        assertEquals(View.VISIBLE, host.current.findViewById<View>(R.id.todaysTrainerNote).visibility)
        // With an empty last name and no avatar, the initials text is empty.
        assertEquals("", host.current.findViewById<TextView>(R.id.initialsTrainer).text.toString())
    }

    @Test
    fun progressThatFailsToLoadReportsItAndClearsTheLoadingScreen() {
        logIn()
        dialogClick(R.id.gotIt)
        dialogClick(R.id.dismiss)
        fun loading() = (host.current as AppCompatActivity).supportFragmentManager.fragments.any { it is LoadingScreen }
        // The server refuses the session, then cannot be reached.
        client.add("tokens", JsonArray())
        host.click(R.id.cardProgress)
        assertFalse(loading())
        assertTrue(host.dialogTexts().contains("Error"))
        // Closes the first Error dialog before the second attempt.
        dialogClick(R.id.ok)
        Backend.stop()
        host.click(R.id.cardProgress)
        assertFalse(loading())
        assertTrue(host.dialogTexts().contains("Error"))
        // After both failures the overlay never opened.
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.viewProgress).visibility)
    }

    @Test
    fun startThatCannotReachTheServerIsReported() {
        logIn()
        dialogClick(R.id.gotIt)
        dialogClick(R.id.dismiss)
        Backend.stop()
        // Start with the server stopped keeps the overview and shows a dialog.
        card(workoutDay().dayNumber).findViewById<Button>(R.id.start).performClick()
        host.settle()
        assertTrue(host.current is OverviewActivity)
        assertTrue(host.dialogTexts().isNotEmpty())
    }

    @Test
    fun checkInThatFailsToStartIsReportedFromThePromptAndTheBanner() {
        logIn()
        dialogClick(R.id.gotIt)
        Backend.stop()
        // The prompt is kept so its spinner can still be checked after the error dialog covers it.
        val prompt = ShadowDialog.getShownDialogs().last { it.isShowing }
        dialogClick(R.id.beginCheckin)
        assertTrue(host.dialogTexts().contains("Error"))
        // The prompt's spinner ends up INVISIBLE after the failure.
        assertEquals(View.INVISIBLE, prompt.findViewById<View>(R.id.progress).visibility)
        dialogClick(R.id.ok)
        // Dismissing the prompt leaves the banner. Starting from the banner also reports Error and
        // hides Home's spinner.
        dialogClick(R.id.dismiss)
        host.click(R.id.pendingCheckin)
        assertTrue(host.dialogTexts().contains("Error"))
        assertEquals(View.GONE, host.current.findViewById<View>(R.id.progressHome).visibility)
    }

    @Test
    fun cardWithoutACoverPhotoAndChartWithFewMonthsStillWork() {
        logIn()
        val home = host.current as AppCompatActivity
        // A goal chart with three months of data plots those three.
        val chart = GoalChartsPresentation().apply { nameItem = "WEIGHT"; measured = "lbs"; value = 175f; valueCurrent = 190f }
        // Three monthly points built by hand; the line must plot exactly those three.
        chart.data.addAll(listOf(190, 186, 183).mapIndexed { i, v -> ConfigData(2024, i + 1, "M$i", CurrentChart(true, v)) })
        val charts = home.findViewById<RecyclerView>(R.id.carousel_graphic)
        // Swaps in an adapter over the single chart, with one carousel item added.
        charts.adapter = AdapterCarouselGraphic(arrayListOf(chart)).apply { add(CarouselItem(1)) }
        host.advance(100)
        val line = charts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<LineChart>(R.id.lineChart).lineData.dataSets[0]
        assertEquals(listOf(190f, 186f, 183f), (0 until line.entryCount).map { line.getEntryForIndex(it).y })
        // A workout without media assets gets the default image and can still be started.
        val day = workoutDay()
        val cards = home.findViewById<CarouselView>(R.id.carousel_view)
        val workout = WorkoutOptions(dayNumber = day.dayNumber, programDay_id = day.pdId,
            programWeekDayWorkout = ProgramWeekDayWorkout("w", true, day.workout!!.s("label")!!, null, "1800", ClientInput()))
        // Seven carousel items, one for each day of the week, but only one workout option. card()
        // then finds that day's holder.
        cards.adapter = AdapterCarouselHome(listOf(workout), home.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment, cards)
            .apply { repeat(7) { add(CarouselItem(it + 1)) } }
        card(day.dayNumber).findViewById<Button>(R.id.start).performClick()
        host.settle()
        assertTrue(host.current is BaseWorkout)
    }

    @Test
    fun calendarTakesARestDayWithoutWorkoutsAndAStartedDayWithoutProgress() {
        logIn()
        host.click(R.id.cardProgress)
        // Day 1 of the month, or day 2 when today is the 1st, so the started day is never today.
        val started = today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)
        // Parsed straight into Weeks: day 3 with an empty workout list, and the started day with
        // startedAt, an empty completedAt and no workoutProgress.
        val week = Gson().fromJson("""{"days": [{"date": "${today.withDayOfMonth(3)}", "workouts": []},
            {"date": "$started", "workouts": [{"label": "Upper Body Strength", "clientInput": {"startedAt": "${started}T08:00:00.000Z", "completedAt": ""}}]}]}""", Weeks::class.java)
        (host.current as OverviewActivity).selectDates(arrayListOf(week))
        host.advance(50)
        val month = host.current.findViewById<RecyclerView>(R.id.calendarView).layoutManager!!.findViewByPosition(10) as ViewGroup
        assertEquals(View.GONE, findDay(month, started.dayOfMonth.toString())!!.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun calendarCellsReusedAfterTodayLoseItsHighlight() {
        logIn()
        host.click(R.id.cardProgress)
        val calendar = host.current.findViewById<RecyclerView>(R.id.calendarView)
        // Collects the shown day labels painted white, which is today's highlight.
        fun whiteDays(v: View): List<View> = when {
            v is TextView && v.id == R.id.calendarDayText && v.isShown && v.currentTextColor == Color.WHITE -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { whiteDays(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Months other than today's, scrolled through so that the cells showing today are reused.
        for (position in (0..20) - 10) {
            calendar.scrollToPosition(position)
            host.advance(50)
            // No month other than today's may keep a white day once its cells are reused.
            assertEquals(emptyList<View>(), whiteDays(calendar.layoutManager!!.findViewByPosition(position)!!))
        }
    }
}
