/*
 * Drives the workout flow for a signed-in client: from the Home carousel to a day's overview, then
 * the guided BaseWorkout with sets, rests and reviews between circuits, the WorkoutList card mode
 * and the finish screen's feedback. The helpers build on each other: openDay logs in and taps a
 * day card, startDay presses Start, nextSet finishes a set and skips its rest, and serverLog reads
 * back what the backend logged for the day's program. Day 1 has a four-exercise warm-up circuit of
 * 2 laps and a 3-lap strength circuit, and day 3 is a rest day. Several tests stop Backend or
 * strip the client's tokens to check that failures show an error and leave the screens usable.
 */
package com.t.android_smartfitness

import alirezat775.lib.carouselview.CarouselView
import android.view.View
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.Backend
import backend.Programs
import backend.Store
import backend.a
import backend.i
import backend.o
import backend.objs
import backend.s
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity
import com.t.android_smartfitness.Workout.data.cloud.models.ProgramResponse
import com.t.android_smartfitness.Workout.presentation.activities.BaseWorkout
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutCircuitReview
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutList
import com.t.android_smartfitness.Workout.presentation.activities.WorkoutOverView
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WorkoutTest {
    private val host = AppHost()

    private fun logIn() {
        host.logIn("client@example.com")
        // Advances the clock 1000 ms after login, before any day is tapped.
        host.advance(1000)
    }

    /** Taps the Home carousel card of the day: the day's overview. */
    private fun openDay(day: Int) {
        logIn()
        tapDay(day)
    }

    private fun tapDay(day: Int) {
        val carousel = host.current.findViewById<CarouselView>(R.id.carousel_view)
        // Carousel positions are zero-based: day 1 is position 0.
        carousel.scrollToPosition(day - 1)
        // The short advance lets the scrolled card lay out; !! below fails the test if it is not
        // bound.
        host.advance(100)
        carousel.findViewHolderForAdapterPosition(day - 1)!!.itemView.findViewById<View>(R.id.card).performClick()
        host.settle()
    }

    /** The overview's Start: the guided workout at its first screen. */
    private fun startDay(day: Int) {
        openDay(day)
        host.click(R.id.start)
        assertTrue(host.current is BaseWorkout)
    }

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = host.current.findViewById<View>(id).isShown
    private fun dialogClick(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        host.settle()
    }

    /** Next on a set (the rest countdown), then skipping the rest: the next set. */
    private fun nextSet() {
        host.click(R.id.next)
        // Fails at once if Next did not bring up the rest overlay.
        assertTrue(shown(R.id.resetExercise))
        host.click(R.id.nextReset)
        host.advance(600)
    }

    /** What the backend stored for the day's workout. */
    private fun serverLog(day: Int): JsonObject? {
        val local = BaseLocalStorage()
        // Local storage holds the session token and, under the day number as key, the day's
        // program id; if either is missing, !! fails.
        return Programs.log(Store.clientByToken(local.getData(ConstantsKey.TOKEN))!!, local.getData(day.toString())!!)
    }

    /** Day 6 walked through to its finish screen. */
    private fun finishDay6() {
        startDay(6)
        // Next leaves the intro for the first set.
        host.click(R.id.next)
        // Six sets reach the review between circuits.
        repeat(3) { nextSet() }
        repeat(3) { nextSet() }
        assertTrue(host.current is WorkoutCircuitReview)
        host.click(R.id.tapContinue)
        // Once the next circuit is under way, two more sets reach the finish review: eight sets in
        // all, the count the server later logs.
        host.click(R.id.next)
        nextSet()
        nextSet()
        assertTrue(host.current is WorkoutCircuitReview)
    }

    private fun card(position: Int): View {
        val list = host.current.findViewById<RecyclerView>(R.id.listWorkouts)
        // Scrolls first, since RecyclerView only binds positions near the screen.
        list.scrollToPosition(position)
        host.advance(100)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun overviewListsCircuitsAndStartsTheWorkoutThenReadsResume() {
        openDay(1)
        assertTrue(host.current is WorkoutOverView)
        val texts = host.visibleTexts()
        listOf("Upper Body Strength", "Warm-up • 2 Laps", "Jumping Jacks", "30s", "Push-Up", "10 Reps • Mat",
            "Dumbbell Shoulder Press", "10 Lbs • 12 Reps • Dumbbells", "Strength • 3 Laps", "Plank")
            .forEach { assertTrue(it, it in texts) }
        assertEquals("Start", text(R.id.start))
        host.click(R.id.start)
        assertTrue(host.current is BaseWorkout)
        assertEquals("Let's get warm: light and smooth.", text(R.id.textIntro))
        host.click(R.id.back)
        // Stopping from the dialog keeps the progress, so the overview's button now reads Resume.
        dialogClick(R.id.stopWorkout)
        assertTrue(host.current is WorkoutOverView)
        assertEquals("Resume", text(R.id.start))
    }

    @Test
    fun restDayShowsTheRestDayDialog() {
        openDay(3)
        assertTrue(host.current is WorkoutOverView)
        // Day 3 is a rest day: the overview opens, a dialog says so, and ok returns Home.
        assertTrue(host.dialogTexts().contains("Rest Day"))
        dialogClick(R.id.ok)
        assertTrue(host.current is OverviewActivity)
    }

    @Test
    fun exerciseRowOpensItsVideoPreviewAndCloseDismissesIt() {
        openDay(1)
        val rows = host.current.findViewById<RecyclerView>(R.id.exercise)
        // Picks the bound row whose texts include Push-Up, rather than counting on row order.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "Push-Up" in host.visibleTexts(it) }
        row.performClick()
        host.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue("Push-Up" in host.dialogTexts())
        // The preview plays the exercise's media file, checked by the end of its path.
        assertTrue(shadowOf(dialog.findViewById<VideoView>(R.id.videoExercise)).videoPath.endsWith("/media/pushup.mp4"))
        dialogClick(R.id.close)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun guidedWorkoutRunsTimedSetRestAndSendsEachForwardStep() {
        startDay(1)
        // Intro of lap 1 of circuit 1; Next opens the first set.
        assertEquals("Circuit 1 of 2 • Lap 1 of 2", text(R.id.numberCircuit))
        host.click(R.id.next)
        assertEquals("Jumping Jacks", text(R.id.nameExercise))
        assertEquals("00:30", text(R.id.timer))
        host.click(R.id.start)
        // Start runs the 30 s timer: after 10 s it shows 00:20.
        host.advance(10_000)
        assertEquals("00:20", text(R.id.timer))
        // A second Start pauses, and 5 s later the timer has not moved.
        host.click(R.id.start)
        host.advance(5_000)
        assertEquals("00:20", text(R.id.timer))
        host.click(R.id.start)
        // The remaining 20 s plus a 100 ms margin end the set and show the rest overlay, which
        // names the next exercise.
        host.advance(20_100)
        assertTrue(shown(R.id.resetExercise))
        assertEquals("Push-Up", text(R.id.nameresetExercise))
        // The rest runs out on its own after 15 s and opens the Push-Up set with its 10 planned
        // reps.
        host.advance(15_100)
        assertEquals("Push-Up", text(R.id.nameExercise))
        assertEquals("10", text(R.id.setReps))
        val progress = serverLog(1)!!.o("workoutProgress")!!
        // Ending the first set sent one completed element, with exerciseIndex still 0.
        assertEquals(1, progress.i("completedWorkoutElements"))
        assertEquals(0, progress.i("exerciseIndex"))
        nextSet()
        assertEquals("Dumbbell Shoulder Press", text(R.id.nameExercise))
        assertEquals("12", text(R.id.repsWeight))
        assertEquals("10", text(R.id.weightreps))
        host.click(R.id.backExercise)
        assertEquals("Push-Up", text(R.id.nameExercise))
        // Stepping back sends nothing: the count stays at 2, one for each forward step.
        assertEquals(2, serverLog(1)!!.o("workoutProgress")!!.i("completedWorkoutElements"))
    }

    @Test
    fun editedRepsAreShownAndSentWithTheNextStep() {
        startDay(1)
        host.click(R.id.next)
        nextSet()
        host.click(R.id.repetitionsLayout)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.repsTextView).text = "14"
        dialogClick(R.id.recordSet)
        assertEquals("14", text(R.id.setReps))
        // The difference from the planned 10 reps shows as +4.
        assertEquals("+4", text(R.id.numbereps))
        nextSet()
        // The edit reaches the server only with the next forward step; set keys read as
        // circuit-exercise, so Push-Up in the first circuit is 0-1.
        val sets = serverLog(1)!!.o("sets")!!.a("0-1").objs()
        assertEquals(14, sets[0].i("clientReps"))
        host.click(R.id.layoutWeightR)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.weightTextView).text = "15"
        dialogClick(R.id.recordSet)
        assertEquals("15", text(R.id.weightreps))
        // 15 against the planned 10 lbs shows +5, and is sent under 0-2 for the shoulder press.
        assertEquals("+5", text(R.id.extraWeightReps))
        nextSet()
        assertEquals(15, serverLog(1)!!.o("sets")!!.a("0-2").objs()[0].i("clientWeight"))
    }

    @Test
    fun muteTipsStepsListThenStopAndResumeWhereItStopped() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.muteVideo)
        // Each tap flips MUTEVIDEO in local storage.
        assertTrue(BaseLocalStorage().getBoolean(ConstantsKey.MUTEVIDEO))
        host.click(R.id.muteVideo)
        assertFalse(BaseLocalStorage().getBoolean(ConstantsKey.MUTEVIDEO))
        host.click(R.id.tipsButton)
        assertTrue(host.dialogTexts().joinToString().contains("Land softly"))
        dialogClick(R.id.close)
        // Three sets after Jumping Jacks reach Dumbbell Swing, the fourth exercise of circuit 1.
        repeat(3) { nextSet() }
        assertEquals("Dumbbell Swing", text(R.id.nameExercise))
        assertEquals("15", text(R.id.reps))
        assertEquals("20", text(R.id.weightTimeReps))
        assertEquals("00:40", text(R.id.timer))
        // This exercise shows a list of steps instead of the video.
        assertTrue(shown(R.id.listSteps))
        assertFalse(shown(R.id.video))
        host.click(R.id.back)
        dialogClick(R.id.stopWorkout)
        assertTrue(host.current is WorkoutOverView)
        // After a stop, Start resumes at the stopped exercise, not at the start of the circuit.
        host.click(R.id.start)
        assertEquals("Dumbbell Swing", text(R.id.nameExercise))
        host.pressBack()
        host.pressBack()
        assertTrue(host.current is OverviewActivity)
        // The same 1000 ms advance as after login comes before Home's resume prompt is checked.
        host.advance(1000)
        assertTrue("Resume Workout" in host.visibleTexts())
    }

    @Test
    fun lapsStepForwardAndBackAndTheReviewBetweenCircuitsContinuesTheWorkout() {
        startDay(1)
        host.click(R.id.next)
        // Four sets finish lap 1 of the four-exercise warm-up, so the label moves to lap 2 and the
        // server counts 4 elements.
        repeat(4) { nextSet() }
        assertEquals("Circuit 1 of 2 • Lap 2 of 2", text(R.id.numberCircuit))
        assertEquals(4, serverLog(1)!!.o("workoutProgress")!!.i("completedWorkoutElements"))
        // Back from the first set of lap 2 goes to the last exercise of lap 1.
        host.click(R.id.backExercise)
        host.advance(600)
        assertEquals("Circuit 1 of 2 • Lap 1 of 2", text(R.id.numberCircuit))
        assertEquals("Dumbbell Swing", text(R.id.nameExercise))
        nextSet()
        // Kept to check that the review hands control back to this same activity.
        val workout = host.current
        repeat(4) { nextSet() }
        assertTrue(host.current is WorkoutCircuitReview)
        val texts = host.visibleTexts()
        listOf("Warm-up", "Strength", "Jumping Jacks", "Nice, you're ready to lift.").forEach { assertTrue(it, it in texts) }
        val list = host.current.findViewById<ListView>(R.id.listViewCircuit).adapter
        // The review lists the finished circuit's four exercises in order.
        assertEquals(4, list.count)
        assertEquals("Dumbbell Swing", list.getItem(3))
        host.click(R.id.tapContinue)
        // Continue returns to the same BaseWorkout instance, now on the intro of circuit 2.
        assertTrue(host.current === workout)
        assertEquals("Circuit 2 of 2 • Lap 1 of 3", text(R.id.numberCircuit))
        assertEquals("Pick weights you can move with good form.", text(R.id.textIntro))
        host.click(R.id.next)
        host.click(R.id.layoutRepsW)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.repsTextView).text = "14"
        dialogClick(R.id.recordSet)
        assertEquals("14", text(R.id.repsWeight))
        // Five sets later the workout is on lap 2 of circuit 2, where the reps show the planned 12
        // again: the edit to 14 belonged only to the lap-1 set.
        repeat(5) { nextSet() }
        assertEquals("Circuit 2 of 2 • Lap 2 of 3", text(R.id.numberCircuit))
        assertEquals("12", text(R.id.repsWeight))
        val log = serverLog(1)!!
        // Progress points at circuit 1 and exercise 2, both zero-based; the 14-rep edit is logged
        // under 1-0 and the timed exercise's 30 s under 1-2.
        assertEquals(listOf(1, 2), log.o("workoutProgress")!!.let { listOf(it.i("circuitIndex"), it.i("exerciseIndex")) })
        assertEquals(14, log.o("sets")!!.a("1-0").objs()[0].i("clientReps"))
        assertEquals(30, log.o("sets")!!.a("1-2").objs()[0].i("time"))
    }

    @Test
    fun listModeCardsDoneEditTimerRestAndTheEditReachesTheGuidedSet() {
        startDay(1)
        host.click(R.id.next)
        nextSet()
        host.click(R.id.listWorkouts)
        assertTrue(host.current is WorkoutList)
        assertEquals("Circuit 1 of 2 • Lap 1 of 2", text(R.id.infoCircuit))
        val kinds = (0..3).map { host.current.findViewById<RecyclerView>(R.id.listWorkouts).adapter!!.getItemViewType(it) }
        // The adapter's view types for the four cards of circuit 1, in order.
        assertEquals(listOf(1, 2, 3, 0), kinds)
        card(1).findViewById<View>(R.id.buttonEdit).performClick()
        host.settle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.repsTextView).text = "14"
        dialogClick(R.id.recordSet)
        // The edit made in the list dialog shows on the card before anything is sent.
        assertEquals("14", card(1).findViewById<TextView>(R.id.repsTextView).text.toString())
        val width = host.current.findViewById<View>(R.id.barProgress).layoutParams.width
        // Done sends the card's set with the edited reps, widens the progress bar and shows the
        // check.
        card(1).findViewById<View>(R.id.done).performClick()
        host.settle()
        assertEquals(14, serverLog(1)!!.o("sets")!!.a("0-1").objs()[0].i("clientReps"))
        assertTrue(host.current.findViewById<View>(R.id.barProgress).layoutParams.width > width)
        assertTrue(card(1).findViewById<View>(R.id.checkinDone).isShown)
        // startTime on the Dumbbell Swing card opens the set-timer overlay named for that
        // exercise.
        card(3).findViewById<View>(R.id.startTime).performClick()
        host.settle()
        assertTrue(shown(R.id.containerViewTime))
        assertEquals("Dumbbell Swing", (host.current as WorkoutList).nameExercise.text.toString())
        host.advance(10_000)
        // Paused after 10 s, the time shown holds through 5 more seconds.
        host.click(R.id.pauseOrStart)
        val paused = text(R.id.timeTextView)
        host.advance(5_000)
        assertEquals(paused, text(R.id.timeTextView))
        host.click(R.id.closeTime)
        assertFalse(shown(R.id.containerViewTime))
        // Back in video mode, the guided screen has moved past the Push-Up set marked done in the
        // list, to the shoulder press.
        host.click(R.id.goToModeVideo)
        assertTrue(host.current is BaseWorkout)
        assertEquals("Dumbbell Shoulder Press", text(R.id.nameExercise))
    }

    @Test
    fun listModeBusEditReachesTheGuidedSetAndStopLeavesBothScreens() {
        startDay(1)
        host.click(R.id.next)
        nextSet()
        // The guided activity stays open behind the list, and list edits must reach it.
        val workout = host.current
        host.click(R.id.listWorkouts)
        card(1).findViewById<View>(R.id.buttonEdit).performClick()
        host.settle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.repsTextView).text = "13"
        dialogClick(R.id.recordSet)
        // The list edit of 13 shows on the guided set, +3 over the planned 10.
        assertEquals("13", workout.findViewById<TextView>(R.id.setReps).text.toString())
        assertEquals("+3", workout.findViewById<TextView>(R.id.numbereps).text.toString())
        val rest = card(1).findViewById<TextView>(R.id.timer)
        rest.performClick()
        host.advance(5_000)
        // The rest counts down from 30 s, so 5 s in it reads 0:25.
        assertEquals("Rest 0:25", rest.text.toString())
        host.click(R.id.stopWorkoup)
        dialogClick(R.id.stopWorkout)
        // Stopping from the list closes both the list and the guided screen and lands on the
        // overview.
        assertTrue(host.current is WorkoutOverView)
    }

    @Test
    fun listModeNextWalksTheCircuitsThenOpensTheFinishScreen() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.listWorkouts)
        card(0).findViewById<View>(R.id.done).performClick()
        host.settle()
        host.click(R.id.next)
        // In list mode, Next moves on a whole lap.
        assertEquals("Circuit 1 of 2 • Lap 2 of 2", text(R.id.infoCircuit))
        card(1).findViewById<View>(R.id.done).performClick()
        host.settle()
        host.click(R.id.next)
        assertEquals("Circuit 2 of 2 • Lap 1 of 3", text(R.id.infoCircuit))
        host.click(R.id.next)
        host.click(R.id.next)
        // On the last lap of the last circuit the button becomes Complete; pressing it opens the
        // finish review flagged as completion, with the day's program id.
        assertEquals("Complete", text(R.id.next))
        host.click(R.id.next)
        assertTrue(host.current is WorkoutCircuitReview)
        assertTrue(host.current.intent.getBooleanExtra("completion", false))
        assertEquals(BaseLocalStorage().getData("1"), host.current.intent.getStringExtra("program_id"))
    }

    @Test
    fun listModeRecordSetWithBothFieldsEmptyKeepsTheCard() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.listWorkouts)
        val values = { listOf(R.id.repsTextView, R.id.weightTextView).map { card(2).findViewById<TextView>(it).text.toString() } }
        val before = values()
        card(2).findViewById<View>(R.id.buttonEdit).performClick()
        host.settle()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.repsTextView).text = ""
        dialog.findViewById<TextView>(R.id.weightTextView).text = ""
        dialogClick(R.id.recordSet)
        // With both fields empty the dialog stays open and the card keeps its values.
        assertTrue(dialog.isShowing)
        assertEquals(before, values())
    }

    @Test
    fun listModeSetDoneAfterNextIsWhereVideoModeGoesOn() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.listWorkouts)
        host.click(R.id.next)
        assertEquals("Circuit 1 of 2 • Lap 2 of 2", text(R.id.infoCircuit))
        card(0).findViewById<View>(R.id.done).performClick()
        host.advance(20_000)
        host.click(R.id.goToModeVideo)
        assertTrue(host.current is BaseWorkout)
        // After a set is marked done in lap 2, video mode carries on at the next exercise, and the
        // list still shows that card as done.
        assertEquals("Push-Up", text(R.id.nameExercise))
        host.click(R.id.listWorkouts)
        assertTrue(card(0).findViewById<View>(R.id.checkinDone).isShown)
    }

    @Test
    fun listModeRestEndingInTheSecondLapKeepsNextOnTheFollowingCircuit() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.listWorkouts)
        host.click(R.id.next)
        assertEquals("Circuit 1 of 2 • Lap 2 of 2", text(R.id.infoCircuit))
        card(1).findViewById<View>(R.id.timer).performClick()
        // 31 s outlast the 30 s rest; its ending must not move Next away from the following
        // circuit.
        host.advance(31_000)
        host.click(R.id.next)
        assertEquals("Circuit 2 of 2 • Lap 1 of 3", text(R.id.infoCircuit))
    }

    @Test
    fun finishingSendsTheFeedbackAndHomeShowsTheDayDone() {
        finishDay6()
        val bar = host.current.findViewById<SeekBar>(R.id.barProgress)
        // Each screen's bar value sets its label; the three values are sent later in screen order.
        bar.progress = 85
        assertEquals("Full of energy!", text(R.id.feelingLabel))
        host.click(R.id.tapContinue)
        bar.progress = 30
        assertEquals("A little progress.", text(R.id.feelingLabel))
        host.click(R.id.tapContinue)
        bar.progress = 100
        assertEquals("Best workout ever!", text(R.id.feelingLabel))
        host.click(R.id.tapContinue)
        host.type(R.id.textViewStart, "Loosened up")
        // With feedback typed, the button reads All Done and sends the results.
        assertEquals("All Done", text(R.id.tapContinue))
        host.click(R.id.tapContinue)
        assertTrue(host.current is OverviewActivity)
        val log = serverLog(6)!!
        assertTrue(log.s("completedAt")!!.isNotEmpty())
        // Eight elements: the sets walked in finishDay6.
        assertEquals(8, log.i("completedElements"))
        val review = log.o("postWorkoutReview")!!
        assertEquals(listOf(85, 30, 100), listOf(review.i("remainingEnergyPercent"), review.i("progressTowardsGoal"), review.i("workoutSatisfaction")))
        assertEquals("Loosened up", review.s("anyOtherFeedback"))
        host.advance(1000)
        val carousel = host.current.findViewById<CarouselView>(R.id.carousel_view)
        // Day 6 sits at carousel position 5, and its card now shows the check.
        carousel.scrollToPosition(5)
        host.advance(100)
        assertTrue(carousel.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.check).isShown)
        // The circuit index saved under CIRCUITINDEX plus the program id is removed once the day
        // is finished.
        assertNull(BaseLocalStorage().getData(ConstantsKey.CIRCUITINDEX + BaseLocalStorage().getData("6")))
    }

    @Test
    fun overviewReportsARestDayOnceAndALoadFailureWithoutKeepingTheLoadingScreen() {
        logIn()
        val results = ArrayList<String>()
        // The presenter is called directly with a null view; for day 3 the result comes through
        // onError with the message Rest Day, exactly once.
        WorkoutPresenter(null).getDataWorkout("3", object : CommonModule.CompletionBlock<ProgramResponse> {
            override fun onSuccess(result: ProgramResponse) { results.add("success") }
            override fun onError(error: Exception) { results.add(error.message!!) }
        })
        host.settle()
        assertEquals(listOf("Rest Day"), results)
        // With the backend stopped, tapping day 1 still opens the overview, but it reports Error
        // Server and removes the loading fragment.
        Backend.stop()
        tapDay(1)
        assertTrue(host.current is WorkoutOverView)
        assertTrue("Error Server" in host.dialogTexts())
        assertFalse((host.current as WorkoutOverView).loadingScreen.isAdded)
    }

    @Test
    fun startFailureShowsTheErrorAndBackLeaves() {
        openDay(1)
        // Stopped after the overview has loaded, so only Start's request fails.
        Backend.stop()
        host.click(R.id.start)
        assertTrue(host.current is BaseWorkout)
        assertFalse((host.current as BaseWorkout).loadingScreen.isAdded)
        assertTrue("Error Server" in host.dialogTexts())
        // Back from the failed start returns to the overview.
        host.pressBack()
        assertTrue(host.current is WorkoutOverView)
    }

    @Test
    fun eachStepShowsItsOwnTipsAndNextEquipmentAndTheEndBeforeAnEmptyCircuit() {
        // Changes the backend's data before starting: Jumping Jacks lose their tips, circuit 1
        // gets one lap and circuit 2 gets no exercises.
        Store.db.o("exercises")!!.o("jumping-jack")!!.add("tips", JsonArray())
        val circuits = Programs.workout("pw-upper")!!.a("circuits").objs()
        circuits[0].addProperty("circuitReps", 1)
        circuits[1].add("exercises", JsonArray())
        startDay(1)
        host.click(R.id.next)
        assertEquals("Jumping Jacks", text(R.id.nameExercise))
        // With no tips, the button is hidden.
        assertFalse(shown(R.id.tipsButton))
        // details shows what the next exercise needs, here Push-Up's reps and mat while on Jumping
        // Jacks.
        assertEquals("10 REPS • Mat", text(R.id.details))
        nextSet()
        assertEquals("12 REPS • 10 LBS • Dumbbells", text(R.id.details))
        assertTrue(shown(R.id.tipsButton))
        host.click(R.id.tipsButton)
        assertTrue(host.dialogTexts().joinToString().contains("Keep your body in one straight line"))
        dialogClick(R.id.close)
        nextSet()
        nextSet()
        assertEquals("Dumbbell Swing", text(R.id.nameExercise))
        // With one lap and an empty second circuit, Dumbbell Swing is the last exercise, so the
        // next label reads End of Workout.
        assertEquals("End of Workout", text(R.id.nextExercise))
    }

    @Test
    fun aStoppedWorkoutNoLongerTakesListEdits() {
        startDay(1)
        host.click(R.id.next)
        nextSet()
        val stopped = host.current
        host.click(R.id.back)
        dialogClick(R.id.stopWorkout)
        // Start opens a new guided activity at Push-Up, while the stopped one is still held here.
        host.click(R.id.start)
        assertEquals("Push-Up", text(R.id.nameExercise))
        host.click(R.id.listWorkouts)
        card(1).findViewById<View>(R.id.buttonEdit).performClick()
        host.settle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.repsTextView).text = "13"
        dialogClick(R.id.recordSet)
        // The list edit goes only to the running workout; the stopped one keeps its 10 reps.
        assertEquals("10", stopped.findViewById<TextView>(R.id.setReps).text.toString())
    }

    @Test
    fun listModeRestAndSetTimersEachResumeTheirOwnTime() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.listWorkouts)
        card(1).findViewById<View>(R.id.timer).performClick()
        host.advance(5_000)
        // The set timer starts 5 s after the rest timer; after 10.4 s more, the rest has run 15.4
        // s.
        card(3).findViewById<View>(R.id.startTime).performClick()
        host.advance(10_400)
        val list = host.current
        // A full pause-to-resume cycle on the list activity, after which each timer must go on
        // from its own remaining time.
        InstrumentationRegistry.getInstrumentation().run {
            callActivityOnPause(list)
            callActivityOnStop(list)
            callActivityOnRestart(list)
            callActivityOnStart(list)
            callActivityOnResume(list)
        }
        host.settle()
        // The 40 s Swing set minus 10.4 s leaves 29.6 s, shown as 0:29.
        assertEquals("0:29", (list as WorkoutList).timeTextView.text.toString())
        // The 30 s rest minus 15.4 s leaves 14.6 s, shown as Rest 0:14.
        assertEquals("Rest 0:14", card(1).findViewById<TextView>(R.id.timer).text.toString())
    }

    @Test
    fun finishingWhenTheServerRefusesShowsTheErrorAndAllDoneSendsAgain() {
        finishDay6()
        repeat(3) { host.click(R.id.tapContinue) }
        assertEquals("All Done", text(R.id.tapContinue))
        val client = Store.clientByEmail("client@example.com")!!
        // Removing the client's tokens from the Store makes the backend refuse the session.
        val tokens = client.remove("tokens")
        host.click(R.id.tapContinue)
        assertTrue(host.current is WorkoutCircuitReview)
        assertFalse(shown(R.id.progress))
        // The refusal shows Error Server, hides the progress view and keeps the finish screen.
        assertTrue("Error Server" in host.dialogTexts())
        dialogClick(R.id.ok)
        client.add("tokens", tokens)
        // With the tokens restored, All Done sends again and this time reaches Home.
        host.click(R.id.tapContinue)
        assertTrue(host.current is OverviewActivity)
        assertTrue(serverLog(6)!!.s("completedAt")!!.isNotEmpty())
    }

    @Test
    fun listModeServerFailuresLeaveTheSetOpenAndTheFinishScreenUsable() {
        startDay(1)
        host.click(R.id.next)
        host.click(R.id.listWorkouts)
        val client = Store.clientByEmail("client@example.com")!!
        val tokens = client.remove("tokens")
        val width = host.current.findViewById<View>(R.id.barProgress).layoutParams.width
        card(0).findViewById<View>(R.id.done).performClick()
        host.settle()
        // A refused Done leaves the progress bar at its old width.
        assertEquals(width, host.current.findViewById<View>(R.id.barProgress).layoutParams.width)
        client.add("tokens", tokens)
        // Five Next presses walk the 2 laps of circuit 1 and the 3 of circuit 2 to the finish
        // review.
        repeat(5) { host.click(R.id.next) }
        assertTrue(host.current is WorkoutCircuitReview)
        // Three continues reach All Done, whose send then fails with the backend stopped.
        repeat(3) { host.click(R.id.tapContinue) }
        Backend.stop()
        host.click(R.id.tapContinue)
        assertTrue(host.current is WorkoutCircuitReview)
        assertFalse(shown(R.id.progress))
        assertTrue("Error Server" in host.dialogTexts())
    }
}

