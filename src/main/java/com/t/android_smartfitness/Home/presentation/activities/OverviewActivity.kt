/*
 * Runs the main signed-in screen: a four-page ViewPager (Home, Chat, Profile, Nutrition) under a
 * TabLayout, plus a progress overlay, check-in and subscription dialogs, and chat notifications.
 * Pages, tabs and icons are wired in onCreate, and HomePresenter does all data access and
 * persistence. Page changes in onPageSelected update the fields home, gotoChat, gotoProfile and
 * gotoNutrition and the presenter-stored CHAT_ITEM, PROFILE_ITEM, NUTRITION_ITEM, VIEW_PROFILE and
 * VIEW_NUTRITION values. onBackPressed, backProfile and backChat read those values back to choose
 * the page to return to. Flags saved elsewhere (RELOAD_HOME, reloadCarousel, NOTIFICATION) are
 * acted on and cleared in onResume.
 */
package com.t.android_smartfitness.Home.presentation.activities

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.t.android_smartfitness.Chat.presentation.fragment.ChatFragment
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.Common.presentation.utils.BusProvider
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.Home.data.cloud.models.HomeResponse
import com.t.android_smartfitness.Home.data.cloud.models.Weeks
import com.t.android_smartfitness.Home.presentation.adapters.SectionAdapter
import com.t.android_smartfitness.Home.presentation.dialog.HomeDialog
import com.t.android_smartfitness.Home.presentation.models.PresentationProgress
import com.t.android_smartfitness.Home.presentation.presenter.HomePresenter
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.HomeFragment
import com.t.android_smartfitness.Nutrition.presentation.fragment.NutritionFragment
import com.t.android_smartfitness.Profile.presentation.fragments.ProfileFragment
import com.t.android_smartfitness.Progress.presentation.adapters.AdapterProgress
import com.t.android_smartfitness.Progress.utils.calendar.CalendarProgress
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.data.cloud.models.Checkin

import io.getstream.chat.android.client.models.Message

import java.io.File
import java.util.ArrayList

/**
 * Hosts the page fragments and receives their callbacks through OverViewListener; page indices 0
 * to 3 follow the order of the addFragment calls in setViewPager.
 */
class OverviewActivity : BaseActivity(), OverViewListener, View.OnClickListener {

    lateinit var presenter: HomePresenter
    lateinit var lettersClient: TextView
    lateinit var scroll: ScrollView
    lateinit var backHomeProgress: ImageButton
    lateinit var closeProgress: Button
    /**
     * Every chat notification is posted under this one id, so a new message replaces the
     * notification already shown instead of adding another.
     */
    var notificationId:Int = 12345
    lateinit var toGoProfile: ImageView
    /**
     * Set when the Chat page is opened; backProfile reads it to return to Chat when home is 0.
     */
    var gotoChat: Boolean = false
    var gotoProfile: Boolean = false
    var gotoNutrition: Boolean = false
    /**
     * Works as a flag: above 0 means backProfile returns to Home; goToProfile and opening Home or
     * Profile set it to 1, and Chat and Nutrition reset it to 0.
     */
    var home:Int = 0
    lateinit var viewPagerP: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var activityRootView: View
    var adapterPager: SectionAdapter? = null
    lateinit var sectionAdapter: SectionAdapter
    lateinit var loadingScreen:LoadingScreen
    lateinit var viewProgress: ConstraintLayout
    lateinit var calendarView: CalendarView
    lateinit var titleProgress: TextView
    lateinit var numberWorkouts: TextView
    lateinit var numberExercise: TextView
    lateinit var numberHours: TextView
    /**
     * Last page reported by onPageSelected; nothing else in this class reads it.
     */
    var currentPosition: Int = 0
    lateinit var adapter: AdapterProgress
    /**
     * Kept so that prepareForChatNotifications can attach the content intent after the builder is
     * created and build it afterwards.
     */
    var notification: NotificationCompat.Builder? = null
    var file: File? = null
    lateinit var listExercise: RecyclerView
    /**
     * Request codes matched in onRequestPermissionsResult to tell a camera grant apart from a
     * gallery grant.
     */
    private val CAMERA_REQUEST_CODE = 100
    private val CAMERA_GALLERY_CODE = 200

    /**
     * Icons listed in page order; these are the unselected icons, and eventTabBar swaps in the
     * purple ones for the selected tab.
     */
    val tabIcons = arrayOf(R.drawable.ic_vector_home,
            R.drawable.ic_message_circle,
            R.drawable.ic_vector_profile,
            R.drawable.ic_vector)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.overview)
        // The presenter must exist before getDataClient and every dialog check below, all of which
        // go through it.
        presenter = HomePresenter()
        loadingScreen = LoadingScreen()
        getDataClient()
        // This runs before tabLayout is assigned; that is fine because the listener reads
        // tabLayout only during a layout pass, after onCreate returns.
        visibleKeyboardHiddenTabLayout()

        tabLayout = findViewById(R.id.tabLayout)
        viewProgress = findViewById(R.id.viewProgress)
        // The adapter must exist before setViewPager fills it with the four fragments.
        sectionAdapter = SectionAdapter(supportFragmentManager, this)
        viewPagerP = findViewById(R.id.viewPager)
        calendarView = findViewById(R.id.calendarView)
        titleProgress = findViewById(R.id.nameSession)
        numberWorkouts = findViewById(R.id.workouts)
        numberExercise = findViewById(R.id.exercises)
        numberHours = findViewById(R.id.hours)
        lettersClient = findViewById(R.id.lettersClient)
        backHomeProgress = findViewById(R.id.back)
        closeProgress = findViewById(R.id.closeProgress)
        scroll = findViewById(R.id.nestedScrollView)
        listExercise = findViewById(R.id.listExercise)
        toGoProfile = findViewById(R.id.toGoProfile)

        toGoProfile.setOnClickListener(this)
        backHomeProgress.setOnClickListener(this)
        closeProgress.setOnClickListener(this)

        // The page listener is registered before the adapter is set, so it is already in place for
        // every later page change.
        eventViewPager()
        setViewPager(viewPagerP)
        // Tabs are created from the adapter's page titles here, so setupTabIcons has to run after
        // this call.
        tabLayout.setupWithViewPager(viewPagerP)
        closeProgress.visibility = View.GONE
        setupTabIcons()
        eventTabBar()
        // Both calls depend on presenter.dialogCheck(): the home dialog needs it true and
        // dialogCheckin needs it false, so at most one of them opens here.
        getDialogDisclaimerOrCheckin()
        dialogCheckin()
        setSpaceInTabLayout()

        // Lets the exercise list take over nested scrolling only once the outer ScrollView is at
        // its bottom, so the two do not fight over the gesture.
        scroll.viewTreeObserver
                .addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener {
                    val view = scroll.getChildAt(scroll.childCount - 1)
                    // Example: last child bottom 2400, scroll view height 1800 and scrollY 600
                    // give 2400 - 2400 = 0, which means the view is at the bottom.
                    val diff: Int = (view.bottom - (scroll.height + scroll.scrollY))
                    if (diff == 0) {
                        listExercise.isNestedScrollingEnabled = true
                    } else {
                        listExercise.isNestedScrollingEnabled = false
                    }
                })
    }

    /**
     * Keeps the tab icons in step with the selection: the selected tab gets its purple icon, Home
     * gets its gray icon when another tab is selected, and the others return to their default
     * icons.
     */
    fun eventTabBar(){
        tabLayout.addOnTabSelectedListener( object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0 -> {
                        tab?.setIcon(R.drawable.ic_vector_home)
                        tabLayout?.getTabAt(1)?.setIcon(R.drawable.ic_message_circle)
                        tabLayout?.getTabAt(2)?.setIcon(R.drawable.ic_vector_profile)
                        tabLayout?.getTabAt(3)?.setIcon(R.drawable.ic_vector)
                        // The bottom margin is reset to zero after every icon change, the same as
                        // in onCreate.
                        setSpaceInTabLayout()
                    }
                    1 -> {
                        tab?.setIcon(R.drawable.ic_message_circle_purple)
                        tabLayout?.getTabAt(0)?.setIcon(R.drawable.ic_vector_home_gray)
                        tabLayout?.getTabAt(2)?.setIcon(R.drawable.ic_vector_profile)
                        tabLayout?.getTabAt(3)?.setIcon(R.drawable.ic_vector)
                        setSpaceInTabLayout()
                    }
                    2 -> {
                        tab?.setIcon(R.drawable.ic_vector_profile_purple)
                        tabLayout?.getTabAt(0)?.setIcon(R.drawable.ic_vector_home_gray)
                        tabLayout?.getTabAt(1)?.setIcon(R.drawable.ic_message_circle)
                        tabLayout?.getTabAt(3)?.setIcon(R.drawable.ic_vector)
                        setSpaceInTabLayout()
                    }
                    3 -> {
                        tab?.setIcon(R.drawable.ic_vector_purple)
                        tabLayout?.getTabAt(0)?.setIcon(R.drawable.ic_vector_home_gray)
                        tabLayout?.getTabAt(1)?.setIcon(R.drawable.ic_message_circle)
                        tabLayout?.getTabAt(2)?.setIcon(R.drawable.ic_vector_profile)
                        setSpaceInTabLayout()
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
    }

    /**
     * Sets the bottom margin of the first child of each tab view to zero. The inclusive range also
     * reaches index tabCount; getTabAt returns null there and the safe calls leave that step with
     * no effect.
     */
    fun setSpaceInTabLayout(){
        val size = tabLayout.tabCount
        for (i in 0..size) {
            val tab = tabLayout?.getTabAt(i)
            val layoutParams: ViewGroup.LayoutParams? = tab?.view?.get(0)?.layoutParams

            // The cast accepts null, so a tab with no view or child skips the margin change.
            val params = layoutParams as LinearLayout.LayoutParams?
            params?.bottomMargin = 0

            tabLayout?.getTabAt(i)?.view?.get(0)?.layoutParams = params
        }
    }

    /**
     * Holds the navigation bookkeeping: each page writes which pages have been visited, and
     * onBackPressed, backProfile and backChat later read that history.
     */
    fun eventViewPager(){
        viewPagerP.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // The progress overlay is hidden on every page change, whichever page is selected.
            override fun onPageSelected(position: Int) {
                viewProgress.visibility = View.GONE
                // The Profile copy that a photo change puts into viewProfile covers the Profile page only.
                findViewById<View>(R.id.viewProfile).visibility = if (position == 2) View.VISIBLE else View.GONE
                currentPosition = position
                // Opening Chat refreshes client data, starts the chat if needed and records that
                // Chat was visited.
                if(1 == position){
                    getDataClient()
                    val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
                    if(adapter != null){
                        val fragment:ChatFragment? = adapter.getItem(1) as? ChatFragment
                        fragment?.initChatIfNeeded()
                        presenter.saveInt(ConstantsKey.CHAT_ITEM, 1)
                        home = 0
                        gotoChat = true
                        // Only one of VIEW_NUTRITION and VIEW_PROFILE should guide the return
                        // path; when Nutrition was visited its flag wins, and when Profile was
                        // viewed but its counter is 0 the Nutrition flag is dropped.
                        if(presenter.getBoolean(ConstantsKey.VIEW_NUTRITION)
                                && presenter.getInt(ConstantsKey.NUTRITION_ITEM) > 0) {
                            presenter.removeData(ConstantsKey.VIEW_PROFILE)
                        }
                        if(presenter.getBoolean(ConstantsKey.VIEW_PROFILE)
                                && presenter.getInt(ConstantsKey.PROFILE_ITEM) < 1) {
                            presenter.removeData(ConstantsKey.VIEW_NUTRITION)
                        }
                        closeProgress.visibility = View.GONE
                    }
                }
                // Returning to Home shows the subscription and check-in prompts again and starts a
                // fresh history by zeroing every page counter and the goto flags.
                if(position == 0){
                    val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
                    if(adapter != null){
                        val fragment:HomeFragment? = adapter.getItem(0) as? HomeFragment
                        if(fragment is HomeFragment){
                            showDialogSubscription()
                            validateDialogCheckin()
                        }
                        // With home set to 1, leaving Profile goes back to Home.
                        home = 1
                        presenter.saveInt(ConstantsKey.CHAT_ITEM, 0)
                        presenter.saveInt(ConstantsKey.PROFILE_ITEM, 0)
                        presenter.saveInt(ConstantsKey.NUTRITION_ITEM, 0)
                        gotoProfile = false
                        gotoNutrition = false
                    }
                }
                // Opening Profile records the visit with PROFILE_ITEM and VIEW_PROFILE.
                if(2 == position){
                    getDataClient()
                    presenter.saveInt(ConstantsKey.PROFILE_ITEM, 1)
                    presenter.saveBoolean(ConstantsKey.VIEW_PROFILE, true)
                    // If no other page was visited since Home (home is 0, CHAT_ITEM and
                    // NUTRITION_ITEM are 0), Profile treats Home as its origin.
                    if(home == 0
                            && presenter.getInt(ConstantsKey.CHAT_ITEM) == 0
                            && presenter.getInt(ConstantsKey.NUTRITION_ITEM) == 0) {
                        home = 1
                    }
                    if(!gotoChat) gotoChat = false
                    // If Nutrition was visited and flagged, Chat is cleared so that back from
                    // Profile goes to Nutrition and not to Chat.
                    if(presenter.getInt(ConstantsKey.NUTRITION_ITEM) > 0
                            && presenter.getBoolean(ConstantsKey.VIEW_NUTRITION)){
                        presenter.saveInt(ConstantsKey.CHAT_ITEM, 0)
                    }
                    // With no Chat visit and Profile flagged, the Nutrition flag is dropped, so
                    // Profile alone is the recorded path.
                    if(presenter.getInt(ConstantsKey.CHAT_ITEM) < 1
                            && presenter.getBoolean(ConstantsKey.VIEW_PROFILE)){
                        presenter.removeData(ConstantsKey.VIEW_NUTRITION)
                    }
                    gotoProfile = true
                    gotoNutrition = false
                    closeProgress.visibility = View.GONE
                }
                // Opening Nutrition records the visit; if Chat was visited but Profile was never
                // flagged, PROFILE_ITEM is zeroed so back from Nutrition skips Profile.
                if(3 == position){
                    getDataClient()
                    presenter.saveInt(ConstantsKey.NUTRITION_ITEM, 1)
                    presenter.saveBoolean(ConstantsKey.VIEW_NUTRITION, true)
                    if(presenter.getInt(ConstantsKey.CHAT_ITEM) > 0
                            && !presenter.getBoolean(ConstantsKey.VIEW_PROFILE)){
                        presenter.saveInt(ConstantsKey.PROFILE_ITEM, 0)
                    }
                    gotoChat = false
                    gotoProfile = false
                    gotoNutrition = true
                    home = 0
                    closeProgress.visibility = View.GONE
                }

            }
        })
    }

    /**
     * Offers the stored check-in only when a check-in id exists, dialogCheck() is false, the user
     * is subscribed, periodic check-in has not started and this id has not been cancelled.
     */
    fun dialogCheckin(){
        var checkin:String = presenter.getCheckin()

        if(checkin != ""){
            if(!presenter.dialogCheck()){
                if(presenter.isSubscribed()){
                    var dialog = HomeDialog(this)

                    //checked if the periodic checked in has started
                    var initialized: Boolean = presenter.getBoolean(ConstantsKey.isInitializedCheckInUI)
                    //checked if the checked in has been canceled before
                    var canceled: Boolean = presenter.getBoolean(ConstantsKey.checkinCancel+checkin)

                    if(!initialized && !canceled){
                        dialog.showDialogCheckin(this, checkin)
                    }
                }
            }
        }
    }

    fun validateDialogCheckin(){
        presenter.getDataHome(object : CommonModule.CompletionBlock<HomeResponse> {
            override fun onSuccess(result: HomeResponse) {
                if(result.checkInNeedingClientInput != null){
                    val initialized = result.checkInNeedingClientInput!!.isInitializedFromPreviousCheckIn
                    // The cancel flag is stored per check-in id (checkinCancel plus the id), so
                    // cancelling one check-in does not hide later ones; dismissDialogCheckin
                    // writes it.
                    val canceled = presenter.getBoolean(ConstantsKey.checkinCancel + result.checkInNeedingClientInput!!.scheduledCheckIn_id)
                    if(!initialized && !canceled){
                        // The pending check-in banner is hidden while the dialog is open;
                        // dismissDialogCheckin shows it again if the user cancels.
                        this@OverviewActivity.findViewById<RelativeLayout>(R.id.pendingCheckin)?.visibility = View.GONE
                        HomeDialog(this@OverviewActivity).showDialogCheckin(this@OverviewActivity, result.checkInNeedingClientInput!!.scheduledCheckIn_id)
                    }
                }
            }
            // Errors are ignored here, so a failed load shows no dialog and no message.
            override fun onError(error: Exception) {
            }
        })

    }

    /**
     * Hides the tab bar while the soft keyboard is open, judged by how much the activity root has
     * shrunk against the window's root view.
     */
    fun visibleKeyboardHiddenTabLayout(){
        activityRootView = findViewById(R.id.activityRoot)
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val heightDiff = activityRootView.rootView.height - activityRootView.height
                // Example: at density 2.0 the threshold is 400px; a 1920px root and a 1100px
                // activity give a difference of 820, so the tabs are hidden.
                if (heightDiff > dpToPx(this@OverviewActivity, 200f)) {
                    tabLayout.visibility = View.GONE
                } else {
                    tabLayout.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * applyDimension with COMPLEX_UNIT_DIP multiplies the dp value by the display density, for
     * example 200dp at density 3.0 gives 600px.
     */
    fun dpToPx(context: Activity, valueInDp: Float): Float {
        val metrics = context.getResources().getDisplayMetrics()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics)
    }

    /**
     * The insertion order fixes the page indices (0 Home, 1 Chat, 2 Profile, 3 Nutrition) that
     * every index check in this class assumes.
     */
    fun setViewPager(viewPager: ViewPager){
        sectionAdapter.addFragment(HomeFragment(), "Home")
        sectionAdapter.addFragment(ChatFragment(), "Chat")
        sectionAdapter.addFragment(ProfileFragment(), "Profile")
        sectionAdapter.addFragment(NutritionFragment(), "Nutrition")
        viewPager.adapter = sectionAdapter
    }

    /**
     * Needs the tabs that setupWithViewPager creates; onResume calls it again after re-running
     * that setup, because the tabs are rebuilt from the page titles without icons.
     */
    fun setupTabIcons() {
        tabLayout.getTabAt(0)?.setIcon(tabIcons[0])
        tabLayout.getTabAt(1)?.setIcon(tabIcons[1])
        tabLayout.getTabAt(2)?.setIcon(tabIcons[2])
        tabLayout.getTabAt(3)?.setIcon(tabIcons[3])
    }

    /**
     * Marks the given weeks on the progress calendar through CalendarProgress, using the
     * progress_date drawable.
     */
    fun selectDates(weeks: ArrayList<Weeks>) {
        var progress = CalendarProgress(weeks, this)
        progress.setupCalendar(calendarView, this.resources.getDrawable(R.drawable.progress_date))
        titleProgress.text = "Progress"
    }

    /**
     * Callback for when the home dialog closes: the dialog is recorded as handled, then either the
     * subscription prompt or the check-in prompt follows, never both.
     */
    override fun dismissDialog() {
        presenter.setDialogCheck()
        if(!presenter.isSubscribed()){
            HomeDialog(this).showDialogSubscription(this)
        }else{
            dialogCheckin()
        }
    }

    /**
     * Return path out of Profile: Home when home is set, else Chat if it was visited, and
     * Nutrition otherwise.
     */
    override fun backProfile() {
        if(home > 0){
            viewPagerP.setCurrentItem(0)
        }else if(gotoChat){
            viewPagerP.setCurrentItem(1)
        }else{
            viewPagerP.setCurrentItem(3)
        }
    }

    /**
     * Return path out of Chat: Profile first, then Nutrition, then Home.
     */
    override fun backChat() {
        if(gotoProfile){
            viewPagerP.setCurrentItem(2)
        }else if(gotoNutrition){
            viewPagerP.setCurrentItem(3)
        }else{
            viewPagerP.setCurrentItem(0)
        }

    }

    /**
     * VIEW_PROGRESS set here is what lets closeProgress hide the overlay in onClick. The loading
     * screen is dismissed when the progress arrives or fails.
     */
    override fun showViewProgress() {
        // The loading screen is added with an empty tag, and both callbacks below dismiss it.
        loadingScreen.show(supportFragmentManager, "")
        presenter.saveBoolean(ConstantsKey.VIEW_PROGRESS, true)
        closeProgress.visibility = View.VISIBLE
        // On success the overlay becomes visible and is filled with totals, calendar weeks and
        // exercise history; on error only an error dialog is shown.
        presenter.getProgress(object : CommonModule.CompletionBlock<PresentationProgress> {
            override fun onSuccess(result: PresentationProgress) {
                viewProgress.visibility = View.VISIBLE
                numberWorkouts.text = result.workoutCompleted
                numberExercise.text = result.exercisesCompleted
                numberHours.text = result.totalWorkoutDurationSeconds
                selectDates(result.weeks)
                adapter = AdapterProgress(result.history)
                listExercise.adapter = adapter
                loadingScreen.dismiss()
            }

            override fun onError(error: Exception) {
                loadingScreen.dismiss()
                showDialogError(ErrorException("Error", error.message.toString()))
            }
        })
        // The avatar and the scroll reset run straight away, without waiting for the progress
        // request.
        profileClient()
        scroll.smoothScrollTo(0, 0)
    }

    /**
     * Shows the client's photo on the avatar button when the presenter has one and hides the
     * initials; otherwise the initials are shown in upper case.
     */
    fun profileClient(){
        var profile:String? = presenter.profileClient()
        if(profile != null){
            ImageLoader.uploadImageWithoutSpinner(profile, toGoProfile, this)
            lettersClient.visibility = View.GONE
        }else{
            val initials:String = presenter.initialsClient().toUpperCase()
            lettersClient.text = initials
        }
    }

    /**
     * Acts only from Home, where 0 + 3 lands on Nutrition without animation.
     */
    override fun goToNutrition() {
        if(viewPagerP.currentItem == 0){
            viewPagerP.setCurrentItem(viewPagerP.currentItem + 3, false)
        }
    }

    /**
     * From Home this moves to Chat (0 + 1) and starts the chat. From any other page it moves one
     * page left, for example from Profile (2) to Chat (1).
     */
    override fun goToChat() {
        if(viewPagerP.currentItem == 0){
            viewPagerP.setCurrentItem(viewPagerP.currentItem + 1, false)

            val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
            val fragment:ChatFragment? = adapter?.getItem(1) as? ChatFragment
            fragment?.initChatIfNeeded()
        }else{
            viewPagerP.setCurrentItem(viewPagerP.currentItem - 1, false)
        }

    }

    /**
     * isInitializedCheckInUI keeps dialogCheckin from offering the check-in again. The spinner is
     * hidden and callback called on success and on error.
     */
    override fun showDialogCheckin(scheduledCheckIn_id: String, spinner: ProgressBar, callback: CommonModule.SimpleCallback) {
        spinner.visibility = View.VISIBLE
        // The server returns the new Checkin, and its _id, not the scheduled id, is what the
        // measurements screen receives.
        presenter.startCheckin(scheduledCheckIn_id, object:CommonModule.CompletionBlock<Checkin>{
            override fun onSuccess(result: Checkin) {
                presenter.saveBoolean(ConstantsKey.isInitializedCheckInUI, true)
                HomeRouter.toGoCheckInMeasurements(this@OverviewActivity, result._id)
                spinner.visibility = View.INVISIBLE
                callback.onSuccess()
            }
            override fun onError(error: Exception) {
                spinner.visibility = View.INVISIBLE
                showDialogError(ErrorException("Error", error.message.toString()))
                callback.onError(error)
            }
        })
    }

    /**
     * Acts only from Home; home is set first so that back from Profile returns to Home.
     */
    override fun goToProfile() {
        if(viewPagerP.currentItem == 0){
            home = 1
            viewPagerP.setCurrentItem(viewPagerP.currentItem + 2, false)
        }
    }

    /**
     * Back navigation follows the visit history instead of a stack. On Home it does nothing and
     * super is not called, so the back button never leaves this screen there.
     */
    override fun onBackPressed() {
        when (viewPagerP.getCurrentItem()) {
            0 ->{}
            // From Chat: Profile if it was visited and flagged, else Nutrition if visited, else
            // Home. Example: Home, then Profile, then Chat leaves PROFILE_ITEM 1 and VIEW_PROFILE
            // true, so back returns to Profile.
            1 -> {
                presenter.saveInt(ConstantsKey.CHAT_ITEM, 1)
                if(presenter.getInt(ConstantsKey.PROFILE_ITEM) > 0){
                    if(presenter.getBoolean(ConstantsKey.VIEW_PROFILE)){
                        viewPagerP.setCurrentItem(2)
                        home = 0
                        return
                    }
                }
                if(presenter.getInt(ConstantsKey.NUTRITION_ITEM) > 0){
                    viewPagerP.setCurrentItem(3)
                    presenter.saveInt(ConstantsKey.PROFILE_ITEM, 0)
                }else{
                    viewPagerP.setCurrentItem(0)
                 }
            }
            // From Profile: Chat if visited, else Nutrition (clearing Chat so it is not
            // revisited), else Home.
            2 -> {
                presenter.saveInt(ConstantsKey.PROFILE_ITEM, 1)
                if(presenter.getInt(ConstantsKey.CHAT_ITEM) > 0){
                    viewPagerP.setCurrentItem(1)
                }else if(presenter.getInt(ConstantsKey.NUTRITION_ITEM) > 0){
                    viewPagerP.setCurrentItem(3)
                    presenter.saveInt(ConstantsKey.CHAT_ITEM, 0)
                    home = 0
                }else{
                    viewPagerP.setCurrentItem(0)
                }
            }
            // From Nutrition: Profile if visited, else Chat, else Home.
            3 -> {
                presenter.saveInt(ConstantsKey.NUTRITION_ITEM, 1)
                if(presenter.getInt(ConstantsKey.PROFILE_ITEM) > 0){
                    viewPagerP.setCurrentItem(2)
                    presenter.saveInt(ConstantsKey.CHAT_ITEM, 0)
                    home = 0
                }else{
                    if(presenter.getInt(ConstantsKey.CHAT_ITEM) > 0){
                        viewPagerP.setCurrentItem(1)
                    }else{
                        viewPagerP.setCurrentItem(0)
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if((item.itemId == android.R.id.home)){
            onBackPressed()
        }
        // Returns true for every item, so all menu selections count as handled even though only
        // the home button acts.
        return true
    }

    /**
     * Shows the home dialog when dialogCheck() is true; dialogCheckin covers the false case.
     */
    fun getDialogDisclaimerOrCheckin(){
        if(presenter.dialogCheck()){
            HomeDialog(this).showDialogHome(this)
        }
    }

    /**
     * Requests client data and ignores the result; both callbacks are empty, so a failure goes
     * unnoticed.
     */
    fun getDataClient(){
        presenter.getDataClient(object : CommonModule.CompletionBlock<Boolean> {
            override fun onSuccess(result: Boolean) {
            }
            override fun onError(error: Exception) {
            }
        })
    }

    fun showDialogSubscription(){
        if(!presenter.isSubscribed()){
            HomeDialog(this).showDialogSubscription(this)
        }
    }

    /**
     * Only the first grant result is checked. On a grant, the Profile fragment is told which
     * action was allowed and is placed into viewProfile, which onPageSelected shows only on page
     * 2.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if(requestCode == CAMERA_REQUEST_CODE){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //fragment 2 -> Profile
                val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
                val fragment:ProfileFragment? = adapter?.getItem(2) as? ProfileFragment
                if(fragment is ProfileFragment){
                    fragment.successCamera = true
                    // The same fragment instance the adapter returns for page 2 is committed into
                    // the viewProfile container.
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.viewProfile, fragment)
                            .commit()
                }
            }

        }else if(requestCode == CAMERA_GALLERY_CODE){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //fragment 2 -> Profile
                val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
                val fragment:ProfileFragment? = adapter?.getItem(2) as? ProfileFragment
                if(fragment is ProfileFragment){
                    fragment.successGallery = true
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.viewProfile, fragment)
                            .commit()
                }
            }
        }

    }

    /**
     * The avatar opens Profile. The back arrow hides the overlay unconditionally, while
     * closeProgress acts only once showViewProgress has saved VIEW_PROGRESS.
     */
    override fun onClick(v:View?) {
        if(v?.id == R.id.toGoProfile){
            viewPagerP.setCurrentItem(2)
        }else if(v?.id == R.id.back){
            viewProgress.visibility = View.GONE
        }else if(v?.id == R.id.closeProgress){
            if(presenter.getBoolean(ConstantsKey.VIEW_PROGRESS)){
                viewProgress.visibility = View.GONE
                closeProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Acts on one-shot flags saved while this screen was hidden, and removes each one once handled
     * so it runs a single time.
     */
    override fun onResume() {
        super.onResume()
        val reloadHome: Boolean = presenter.getBoolean(ConstantsKey.RELOAD_HOME)

        if(reloadHome){
            val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
            val fragment = adapter?.getItem(0) as? HomeFragment
            if(fragment is HomeFragment){
                // Refreshes the pages and rebuilds the tabs; the icons are set again because the
                // rebuild drops them.
                sectionAdapter.notifyDataSetChanged()
                tabLayout.setupWithViewPager(viewPagerP)
                setupTabIcons()
                presenter.removeData(ConstantsKey.RELOAD_HOME)
            }
        }

        val reloadCarousel: Boolean = presenter.getBoolean(ConstantsKey.reloadCarousel)
        if(reloadCarousel){
            val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
            val fragment = adapter?.getItem(0) as? HomeFragment
            if(fragment is HomeFragment){
                presenter.removeData(ConstantsKey.reloadCarousel)
                // The carousel refresh is sent to Home as a bus event instead of a direct call.
                BusProvider.getInstance().post(EventViewHome(ChangeInHome.statusWorkout))
            }
        }

        // A pending chat notification moves the pager to Chat from any page, without animation.
        // Example: from Nutrition, 3 - 2 = 1.
        if(presenter.getBoolean(ConstantsKey.NOTIFICATION)){
            if(viewPagerP.currentItem == 0){
                viewPagerP.setCurrentItem(viewPagerP.currentItem + 1, false)
                presenter.removeData(ConstantsKey.NOTIFICATION)
            }

            if(viewPagerP.currentItem == 1){
                presenter.removeData(ConstantsKey.NOTIFICATION)
            }

            if(viewPagerP.currentItem == 2){
                viewPagerP.setCurrentItem(viewPagerP.currentItem - 1, false)
                presenter.removeData(ConstantsKey.NOTIFICATION)
            }

            if(viewPagerP.currentItem == 3){
                viewPagerP.setCurrentItem(viewPagerP.currentItem - 2, false)
                presenter.removeData(ConstantsKey.NOTIFICATION)
            }


        }

    }

    override fun prepareForChatNotifications(message: Message) {
        val title: String = presenter.getDataOfTrainer().trainerName
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The message's channel id is used as the notification channel id, and the trainer's name
        // is the title.
        notification = NotificationCompat.Builder(this, message.cid)
                .run {
                    setTicker("New Notification")
                    setAutoCancel(true)
                    setContentTitle(title)
                    setContentText(message.text)
                    setSmallIcon(R.drawable.circle_purple)
                    setDefaults(Notification.DEFAULT_SOUND)
                    setColor(resources.getColor(R.color.purple))
                    setPriority(NotificationCompat.PRIORITY_DEFAULT)
                }
        notification?.let {
            // Notification channels exist only from Android 8.0 (API 26), so the channel is
            // created only there.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                val channel = NotificationChannel(message.cid, title, NotificationManager.IMPORTANCE_DEFAULT)
                // FLAG_IMMUTABLE is required for PendingIntents on API 31 and later;
                // FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0.
                notification?.setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, OverviewActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))

                notificationManager.createNotificationChannel(channel)
            }
            notificationManager.notify(notificationId, notification!!.build())
            // This flag is what makes onResume switch to the Chat page the next time the screen is
            // shown.
            presenter.saveBoolean(ConstantsKey.NOTIFICATION, true)
        }
    }

    /**
     * Part of OverViewListener; nothing happens here.
     */
    override fun dismiss() {}

    /**
     * Handles a cancelled check-in: the pending banner is shown, the cancel is saved for this id
     * so neither check-in path offers it again, and Home is notified through the bus.
     */
    override fun dismissDialogCheckin(checkin:String) {
        val adapter: SectionAdapter? = viewPagerP.adapter as? SectionAdapter
        val fragment:HomeFragment? = adapter?.getItem(0) as? HomeFragment
        if(fragment is HomeFragment){
            this@OverviewActivity.findViewById<RelativeLayout>(R.id.pendingCheckin)?.visibility = View.VISIBLE
            presenter.saveBoolean(ConstantsKey.checkinCancel+checkin, true)
            BusProvider.getInstance().post(EventViewHome(ChangeInHome.checkin))
        }
    }

}
