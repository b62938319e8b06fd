/*
 * Builds the home screen from one home-data request made through HomePresenter: the progress
 * summary, a goal-chart carousel, a seven-item workout carousel, the trainer note and meal images.
 * A LoadingScreen dialog or the listener's dismiss, chosen by presenter.dialogCheck(), is shown
 * before the request and cleared in both callbacks. The trainer note and meals appear only while
 * the workout carousel is on the position from currentDayWorkout; other positions hide them and
 * set the progress card's top margin back from 77 to 25. Clicks go to the OverViewListener,
 * navigation, an email intent or the check-in flow, and Otto bus events refresh the workout
 * adapter or reveal the pending check-in row.
 */
package com.t.android_smartfitness

import alirezat775.lib.carouselview.Carousel
import alirezat775.lib.carouselview.CarouselListener
import alirezat775.lib.carouselview.CarouselView

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.navigation.Navigation

import com.squareup.otto.Subscribe
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.fragment.BaseFragment
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.Common.presentation.utils.BusProvider
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.Home.data.cloud.models.ClientResponse
import com.t.android_smartfitness.Home.data.cloud.models.GoalCharts
import com.t.android_smartfitness.Home.data.cloud.models.HomeResponse
import com.t.android_smartfitness.Home.data.cloud.models.ProgressSummary
import com.t.android_smartfitness.Home.data.cloud.models.TodayMeals
import com.t.android_smartfitness.Home.data.cloud.models.TrainerProfile
import com.t.android_smartfitness.Home.data.cloud.models.WorkoutOptions
import com.t.android_smartfitness.Home.presentation.activities.ChangeInHome
import com.t.android_smartfitness.Home.presentation.activities.EventViewHome
import com.t.android_smartfitness.Home.presentation.activities.OverViewListener
import com.t.android_smartfitness.Home.presentation.adapters.AdapterCarouselGraphic
import com.t.android_smartfitness.Home.presentation.adapters.AdapterCarouselHome
import com.t.android_smartfitness.Home.presentation.adapters.WorkoutDelegate
import com.t.android_smartfitness.Home.presentation.presenter.HomePresenter
import com.t.android_smartfitness.Home.presentation.utils.models.CarouselItem
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import com.t.android_smartfitness.Workout.router.WorkoutRouter

import java.util.Locale

/**
 * Acts as the WorkoutDelegate of AdapterCarouselHome, which is built with this fragment, so the
 * adapter's start and resume calls arrive in startWorkout and resumeWorkout. Most views are
 * lateinit and bound in onViewCreated. adapter is assigned only in carouselWorkout, so
 * updateView's statusWorkout branch expects the workout carousel to exist already.
 */
class HomeFragment: BaseFragment(), View.OnClickListener, WorkoutDelegate {
    lateinit var notification: ImageView
    lateinit var profile: ImageView
    lateinit var progress: ImageButton
    lateinit var progressHome: ProgressBar
    lateinit var textViewWorkout: TextView
    lateinit var textViewExercises: TextView
    lateinit var todaysTrainerNote: RelativeLayout
    lateinit var dateToday: TextView
    lateinit var cardMeals: LinearLayout
    lateinit var imageOne: ImageView
    lateinit var imageTwo: ImageView
    lateinit var imageThree: ImageView
    lateinit var imageFour: ImageView
    lateinit var imgOne: CardView
    lateinit var imgTwo: CardView
    lateinit var imgThree: CardView
    lateinit var imgFour: CardView
    lateinit var goToNutrition: ImageButton
    lateinit var hoursDuration: TextView
    lateinit var profileImgTrainer: ImageView
    /**
     * Nullable, unlike the other views, and only ever used through safe calls, so a layout without
     * this id simply leaves the check-in row inert.
     */
    var pendingCheckin: RelativeLayout? = null
    lateinit var welcomeDialog: CardView
    lateinit var lettersClient: TextView
    lateinit var adapter: AdapterCarouselHome
    lateinit var progressImg: ProgressBar
    lateinit var cardProgress: LinearLayout
    lateinit var sendFeedback: Button
    lateinit var newClientWelcome: TextView
    lateinit var baseImg: RelativeLayout
    lateinit var initialsTrainer: TextView
    lateinit var presenter: HomePresenter
    /**
     * Not assigned in this class; while it is null, the profile, progress and nutrition taps and
     * the dismiss path after loading do nothing.
     */
    var listener: OverViewListener? = null
    lateinit var loadingScreen: LoadingScreen

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * presenter, loadingScreen and progressHome are created before getDataHome starts, because its
     * callbacks use all three.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressHome = view.findViewById(R.id.progressHome)
        presenter = HomePresenter()
        loadingScreen = LoadingScreen()
        // The same dialogCheck() test is repeated in both getDataHome callbacks to pick the
        // matching dismiss path, so showing and dismissing stay paired.
        if (!presenter.dialogCheck()) {
            loadingScreen.show(requireActivity().supportFragmentManager, "")
        }
        getDataHome()
        notification = view.findViewById(R.id.toGoNotification)
        profile = view.findViewById(R.id.toGoProfile)
        progress = view.findViewById(R.id.toGoProgress)
        textViewWorkout = view.findViewById(R.id.textViewWorkout)
        textViewExercises = view.findViewById(R.id.textViewExercises)
        todaysTrainerNote = view.findViewById(R.id.todaysTrainerNote)
        dateToday = view.findViewById(R.id.dateToday)
        cardMeals = view.findViewById(R.id.cardMeals)
        imageOne = view.findViewById(R.id.image1)
        imageTwo = view.findViewById(R.id.image2)
        imageThree = view.findViewById(R.id.image3)
        imageFour = view.findViewById(R.id.image4)
        imgOne = view.findViewById(R.id.imgOne)
        imgTwo = view.findViewById(R.id.imgTwo)
        imgThree = view.findViewById(R.id.imgThree)
        imgFour = view.findViewById(R.id.imgFour)
        goToNutrition = view.findViewById(R.id.goToNutrition)
        hoursDuration = view.findViewById(R.id.duration)
        profileImgTrainer = view.findViewById(R.id.profileImgTrainer)
        welcomeDialog = view.findViewById(R.id.welcomeDialog)
        lettersClient = view.findViewById(R.id.lettersClient)
        cardProgress = view.findViewById(R.id.cardProgress)
        sendFeedback = view.findViewById(R.id.sendFeedback)
        newClientWelcome = view.findViewById(R.id.newClientWelcome)
        baseImg = view.findViewById(R.id.base)
        initialsTrainer = view.findViewById(R.id.initialsTrainer)
        progressImg = view.findViewById(R.id.progressImg)
        dateToday.text = presenter.dateCurrent()
        pendingCheckin = view.findViewById(R.id.pendingCheckin)
        // The notification icon is hidden here and gets no click listener in this class.
        notification.setVisibility(View.GONE)
        profile.setOnClickListener(this)
        cardProgress.setOnClickListener(this)
        pendingCheckin?.setOnClickListener(this)
        profileClient()
        sendFeedback.setOnClickListener(this)
        goToNutrition.setOnClickListener(this)
        // Meals and the trainer note start hidden; they are shown only when the workout carousel
        // reports the current day's position.
        cardMeals.setVisibility(View.GONE)
        todaysTrainerNote.setVisibility(View.GONE)
        // The 25 px top margin matches the layout without a trainer note. trainerProfile raises it
        // to 77 and other carousel positions restore 25.
        var params = cardProgress.layoutParams as LinearLayout.LayoutParams
        params.setMargins(params.leftMargin, 25, params.rightMargin, params.bottomMargin)
        cardProgress.setLayoutParams(params)
        // The result of this call is ignored; only whatever the presenter stores as a side effect
        // matters.
        getDataClient()
    }

    /**
     * Dispatches on the clicked view's id. A null view or an id with no branch does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.toGoProfile) {
                listener?.goToProfile()
            } else if (v.id == R.id.toGoNotification) {
                Navigation.findNavController(v).navigate(R.id.notificationFragment)
            } else if (v.id == R.id.sendFeedback) {
                sendFeedback()
            } else if (v.id == R.id.cardProgress) {
                listener?.showViewProgress()
            } else if (v.id == R.id.goToNutrition) {
                listener?.goToNutrition()
            } else if (v.id == R.id.pendingCheckin) {
                startCheckin()
            }
        }
    }

    /**
     * Shows the spinner and asks the presenter to start the stored check-in. On success it opens
     * the measurements screen with the returned check-in's _id. On error it hides the spinner and
     * shows the exception message in an error dialog.
     */
    fun startCheckin() {
        val checkin = presenter.getCheckin()
        progressHome.setVisibility(View.VISIBLE)
        presenter.startCheckin(checkin, object:CommonModule.CompletionBlock<Checkin>{
            override fun onSuccess(result: Checkin) {
                HomeRouter.toGoCheckInMeasurements(requireActivity(), result._id)
                progressHome.setVisibility(View.GONE)
            }
            override fun onError(error: Exception) {
                progressHome.setVisibility(View.GONE)
                showDialogError(ErrorException("Error", error.message.toString()))
            }

        })
    }

    /**
     * Id of the scheduled check-in from the last home response. It stays an empty string until
     * data arrives, and onResume reuses it to rebuild the check-in row.
     */
    var scheduledCheckIn_id = ""
    fun getDataHome() {
        presenter.getDataHome(object : CommonModule.CompletionBlock<HomeResponse> {
            override fun onSuccess(result: HomeResponse) {
                // The progress card is shown at once. Everything else waits for the delayed block
                // below.
                cardProgress.setVisibility(View.VISIBLE)
                val dataGoalCharts = result.goalCharts
                // Goal charts are optional. carouselGraphic makes its own client request before it
                // draws.
                if (dataGoalCharts != null) {
                    carouselGraphic(dataGoalCharts)
                }
                // The no-argument Handler posts to the current thread's looper. The block runs 500
                // ms after the response and fills the rest of the screen.
                Handler().postDelayed({
                    val dataProfileTrainer = result.trainerProfile
                    val dataTrainerNote = result.todaysTrainerNote
                    val dataProgress = result.progressSummary
                    val dataWorkout = result.workoutOptions
                    val dataMeals = result.todaysMeals
                    val dataCheckin = result.checkInNeedingClientInput
                    progressSummaryData(dataProgress)
                    // The workout carousel and meals are built only when both meals and workout
                    // options are present. The trainer profile and note are handed on so the
                    // carousel listener can show them later.
                    if (dataMeals != null && dataWorkout != null) {
                        workoutData(dataWorkout, dataProfileTrainer, dataTrainerNote, dataMeals)
                        todayMeals(dataMeals)
                    }
                    if (!presenter.dialogCheck()) {
                        // dismiss is called only while the dialog is attached to a fragment
                        // manager, that is, after it was actually shown.
                        if (loadingScreen.getFragmentManager() != null) {
                            loadingScreen.dismiss()
                        }
                    } else {
                        listener?.dismiss()
                    }
                    // A null scheduledCheckIn_id is stored as an empty string, and the check-in
                    // row is configured with that empty key.
                    if (dataCheckin != null) {
                        scheduledCheckIn_id = dataCheckin.scheduledCheckIn_id ?: ""
                        configCheckinInUI(dataCheckin.scheduledCheckIn_id ?: "")
                    }
                    progressHome.setVisibility(View.GONE)
                }, 500)

            }

            // Shows the exception message, clears whichever loading indicator was used, and hides
            // the welcome card.
            override fun onError(error: Exception) {
                val errorException = ErrorException("Error", error.message.toString())
                showDialogError(errorException)
                // Dismisses the loading screen the way onSuccess does.
                if (!presenter.dialogCheck()) {
                    loadingScreen.dismiss()
                } else {
                    listener?.dismiss()
                }
                progressHome.setVisibility(View.GONE)
                welcomeDialog.setVisibility(View.GONE)
            }

        })
    }

    /**
     * Both callbacks are empty, so neither success nor failure changes the UI here.
     */
    fun getDataClient() {
        presenter.getDataClient(object : CommonModule.CompletionBlock<Boolean> {
            override fun onSuccess(result: Boolean) {
            }

            override fun onError(error: Exception) {
            }

        })
    }

    /**
     * The row is visible when the isInitializedCheckInUI flag is set, or when the per-check-in
     * cancel flag (checkinCancel + id) is set. Otherwise it is hidden. For example, with id ""
     * before data arrives, the cancel key is checkinCancel alone.
     */
    fun configCheckinInUI(checkin: String) {
        val checkinInitial = presenter.getBoolean(ConstantsKey.isInitializedCheckInUI)
        val checkinCancel = presenter.getBoolean(ConstantsKey.checkinCancel + checkin)
        if (!checkinInitial && checkinCancel) {
            pendingCheckin?.setVisibility(View.VISIBLE)
        } else if (checkinInitial) {
            pendingCheckin?.setVisibility(View.VISIBLE)
        } else {
            pendingCheckin?.setVisibility(View.GONE)
        }
    }

    /**
     * Images fill up to four fixed slots in order, and any image after the fourth is ignored. With
     * 2 images, imgOne and imgTwo are shown and the other slots keep their current visibility.
     * Without a context the card is still made visible, but no image is loaded.
     */
    fun todayMeals(todayMeals: TodayMeals) {
        val images = presenter.setImages(todayMeals)
        if (images.isEmpty()) {
            cardMeals.setVisibility(View.GONE)
        } else {
            cardMeals.setVisibility(View.VISIBLE)
            for ((index, image) in images.withIndex()) {
                if (index == 0) {
                    context?.let { ImageLoader.uploadImageWithoutSpinner(image, imageOne, it) }
                    imgOne.setVisibility(View.VISIBLE)
                }
                if (index == 1) {
                    context?.let { ImageLoader.uploadImageWithoutSpinner(image, imageTwo, it) }
                    imgTwo.setVisibility(View.VISIBLE)
                }
                if (index == 2) {
                    context?.let { ImageLoader.uploadImageWithoutSpinner(image, imageThree, it) }
                    imgThree.setVisibility(View.VISIBLE)
                }
                if (index == 3) {
                    context?.let { ImageLoader.uploadImageWithoutSpinner(image, imageFour, it) }
                    imgFour.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * An empty note hides the section and leaves the progress margin alone. Otherwise the note is
     * shown with the trainer's avatar, or with the trainer's upper-cased initials when the avatar
     * URL is null. The progress card then moves down to a 77 px top margin to make room.
     */
    fun trainerProfile(profileTrainer: TrainerProfile, trainerNote: String) {
        if (trainerNote.isEmpty()) {
            todaysTrainerNote.setVisibility(View.GONE)
        } else {
            newClientWelcome.text = trainerNote
            todaysTrainerNote.setVisibility(View.VISIBLE)
            val trainerImageUrl = profileTrainer.mediaAssets.avatarImage.url
            if (trainerImageUrl != null) {
                context?.let { ImageLoader.uploadImageWithoutSpinner(trainerImageUrl, profileImgTrainer, it) }
                profileImgTrainer.setVisibility(View.VISIBLE)
                progressImg.setVisibility(View.GONE)
            } else {
                // Upper-casing uses the device's default locale, so the letters can differ by
                // locale.
                val initials = presenter.initialsTrainer().uppercase(Locale.getDefault())
                initialsTrainer.text = initials
                lettersClient.setVisibility(View.VISIBLE)
                profileImgTrainer.setVisibility(View.VISIBLE)
                progressImg.setVisibility(View.GONE)
            }
            var params = cardProgress.layoutParams as LinearLayout.LayoutParams
            params.setMargins(params.leftMargin, 77, params.rightMargin, params.bottomMargin)
            cardProgress.setLayoutParams(params)
        }
    }

    /**
     * Loads the client's avatar into the profile icon and hides the initials. With no URL, the
     * upper-cased initials are shown instead.
     */
    fun profileClient() {
        val clientImageUrl = presenter.profileClient()
        if (clientImageUrl != null) {
            context?.let { ImageLoader.uploadImageWithoutSpinner(clientImageUrl, profile, it) }
            lettersClient.setVisibility(View.GONE)
        } else {
            val initials = presenter.initialsClient().uppercase(Locale.getDefault())
            lettersClient.text = initials
        }
    }

    fun workoutData(
        workout: List<WorkoutOptions>,
        profileTrainer: TrainerProfile,
        trainerNote: String,
        todayMeals: TodayMeals
    ) {
        carouselWorkout(workout, profileTrainer, trainerNote, todayMeals)

    }

    /**
     * Nothing is updated unless exercisesCompleted is non-null. The duration shows "0" for a null
     * or zero seconds value. Otherwise the presenter converts the seconds to an hours string.
     */
    fun progressSummaryData(progress: ProgressSummary) {
        if (progress.exercisesCompleted != null) {
            textViewExercises.setText(progress.exercisesCompleted)
            textViewWorkout.setText(progress.workoutsCompleted)
            val duration = progress.totalWorkoutDurationSeconds?.toLong()
            if (duration != null && duration != 0L) {

                val hours = presenter.convertSecondsToHours(duration)
                hoursDuration.text = hours
            } else {
                hoursDuration.text = 0.toString()
            }
        }
    }

    /**
     * Fetches the client from the server, combines it with the goal charts, and builds the chart
     * carousel only if the view still has carousel_graphic when the response arrives. Errors are
     * silently ignored.
     */
    fun carouselGraphic(dataGoalCharts: GoalCharts) {
        presenter.getDataClientServer(object : CommonModule.CompletionBlock<ClientResponse> {
            override fun onSuccess(result: ClientResponse) {
                val goalChartsPresentation = presenter.setDataGraphicPresentation(dataGoalCharts, result)
                val adapterGraphic = AdapterCarouselGraphic(goalChartsPresentation)
                if (view?.findViewById<CarouselView>(R.id.carousel_graphic) != null) {
                    val carousel = Carousel(
                        activity as BaseActivity, requireView().findViewById(R.id.carousel_graphic),
                        adapterGraphic
                    )

                    // A single chart gets false as the third orientation flag and a 90 px left
                    // margin. Two or more get true and start at position 0.
                    if (goalChartsPresentation.size == 1) {
                        carousel.setOrientation(Carousel.HORIZONTAL, false, false)
                        val params = requireView().findViewById<CarouselView>(R.id.carousel_graphic).layoutParams as LinearLayout.LayoutParams
                        params.setMargins(90, 0, 0, params.bottomMargin)
                        requireView().findViewById<CarouselView>(R.id.carousel_graphic).setLayoutParams(params)
                    } else {
                        carousel.setOrientation(Carousel.HORIZONTAL, false, true)
                        carousel.setCurrentPosition(0)
                    }
                    // Adds CarouselItem(1) through CarouselItem(size). For example, a size of 3
                    // adds items 1, 2 and 3. When the size is 0, the guard 1 <= 0 fails and
                    // nothing is added.
                    var i = 1
                    if (i <= goalChartsPresentation.size) {
                        do {
                            carousel.add(CarouselItem(i))
                        } while (++i != goalChartsPresentation.size + 1)
                    }
                }
            }

            override fun onError(error: Exception) {
            }

        })
    }


    /**
     * Builds the workout carousel only while the view still holds carousel_view. This fragment is
     * its WorkoutDelegate. The resetWorkout entry is removed before the carousel is built.
     */
    fun carouselWorkout(
        workout: List<WorkoutOptions>,
        profileTrainer: TrainerProfile,
        trainerNote: String,
        todayMeals: TodayMeals
    ) {
        if (view?.findViewById<CarouselView>(R.id.carousel_view) != null) {
            adapter = AdapterCarouselHome(
                workout, this,
                requireView().findViewById(R.id.carousel_view)
            )
            presenter.removeData(ConstantsKey.resetWorkout)
            val carousel = Carousel(
                activity as BaseActivity, requireView().findViewById(R.id.carousel_view),
                adapter
            )
            carousel.setOrientation(Carousel.HORIZONTAL, false)
            // The current-day position is read once and captured by the listener below, so later
            // changes to the stored day do not move this comparison.
            val currentPosition = presenter.currentDayWorkout()
            carousel.setCurrentPosition(currentPosition)
            // Always adds items 1 through 7, whatever the size of the workout list.
            var i = 1
            if (i <= 7) {
                do {
                    carousel.add(CarouselItem(i))
                } while (++i != 7 + 1)
            }
            carousel.addCarouselListener(object : CarouselListener {
                // Landing on the captured current-day position shows the trainer note and meals.
                // Any other position hides both and restores the 25 px progress margin.
                override fun onPositionChange(i: Int) {
                    if (currentPosition == i) {
                        trainerProfile(profileTrainer, trainerNote)
                        todayMeals(todayMeals)
                    } else {
                        cardMeals.setVisibility(View.GONE)
                        todaysTrainerNote.setVisibility(View.GONE)
                        var params = cardProgress.layoutParams as LinearLayout.LayoutParams
                        params.setMargins(params.leftMargin, 25, params.rightMargin, params.bottomMargin)
                        cardProgress.setLayoutParams(params)
                    }
                }

                override fun onScroll(recyclerX: Int, recyclerY: Int) {}
            })
        }
    }

    /**
     * Builds the flag key as data + programDay + "saveDurationWorkout", where data comes from
     * presenter.getData(programDay). The first call for a key marks the workout status, asks for a
     * carousel reload and sets the flag, so later calls skip this block. The presenter then starts
     * the workout.
     */
    override fun startWorkout(programDay: String) {
        val data = presenter.getData(programDay)
        val stateWorkout = presenter.getBoolean(data + programDay + "saveDurationWorkout")
        if (stateWorkout == false) {
            presenter.setStatusWorkout(data + programDay)
            presenter.saveBoolean(ConstantsKey.reloadCarousel, true)
            presenter.saveBoolean(data + programDay + "saveDurationWorkout", true)
        }
        presenter.startWorkout(programDay, object : CommonModule.CompletionBlock<String> {
            override fun onSuccess(result: String) {
                // The exercise screen opens only while the fragment is still attached, after
                // recording programDay as the current day.
                if (activity != null) {
                    presenter.dayCurrent(programDay)
                    WorkoutRouter.toGoExercise(requireActivity(), programDay)
                }
            }

            // Every error is reported as a rest day with a fixed message, whatever the underlying
            // exception was.
            override fun onError(error: Exception) {
                val errorException = ErrorException("Rest Day", "There are no exercises scheduled for this workout. Stay active and rest")
                showDialogError(errorException)
                progress.setVisibility(View.GONE)
            }

        })
    }

    /**
     * Reads the started status under programDay + data + CURRENT_DATE_TIME. It only switches the
     * label to "Resume Workout" when that status is true and never changes the label otherwise.
     */
    override fun resumeWorkout(button: Button, programDay: String) {
        val data = presenter.getData(programDay)
        val started = presenter.getStatusWorkout(programDay + data + ConstantsKey.CURRENT_DATE_TIME)
        if (started == true) {
            button.setText("Resume Workout")
        }
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the targets to email apps. The resolveActivity check
     * skips startActivity when no app can handle the intent, which would otherwise throw
     * ActivityNotFoundException.
     */
    fun sendFeedback() {
        val sendFeedback = Intent(Intent.ACTION_SENDTO)
        sendFeedback.data = Uri.parse("mailto:")
        sendFeedback.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
        sendFeedback.putExtra(Intent.EXTRA_SUBJECT, "App Feedback")
        if (sendFeedback.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(sendFeedback)
        }
    }

    /**
     * Reapplies the check-in row from the stored flags, since they may have changed while the
     * fragment was not in the foreground.
     */
    override fun onResume() {
        super.onResume()
        configCheckinInUI(scheduledCheckIn_id)
        // Each fragment registers on the bus once, on its first resume, and leaves it when destroyed.
        if (!registered) {
            BusProvider.getInstance().register(this)
            registered = true
        }
    }

    /**
     * Tracks bus registration so repeated resumes do not register again and onDestroy unregisters
     * only what was registered.
     */
    private var registered = false

    override fun onDestroy() {
        super.onDestroy()
        if (registered) BusProvider.getInstance().unregister(this)
    }

    /**
     * Receives EventViewHome posts from the Otto bus while the fragment is registered.
     * statusWorkout redraws the workout adapter so resumeWorkout labels are rechecked, and checkin
     * reveals the pending check-in row.
     */
    @Subscribe
    fun updateView(event: EventViewHome){
        when(event.change) {
            ChangeInHome.statusWorkout -> {
                adapter.notifyDataSetChanged()
            }
            ChangeInHome.checkin -> {
                pendingCheckin?.setVisibility(View.VISIBLE)
            }
            else -> {
            }
        }
    }


}
