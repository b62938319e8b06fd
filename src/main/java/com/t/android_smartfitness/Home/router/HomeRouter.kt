package com.t.android_smartfitness.Home.router

import android.app.Activity
import android.content.Intent
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInMeasurementsActivity
import com.t.android_smartfitness.Home.presentation.activities.ContainerActivity
import com.t.android_smartfitness.Home.presentation.activities.NotificationActivity
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity

class HomeRouter {

    companion object {

        /**
         * The first three routes finish the caller, so pressing Back does not return to it.
         */
        fun toGoNotification(view: Activity) {
            view.startActivity(Intent(view, NotificationActivity::class.java))
            view.finish()
        }

        fun toGoProfile(view: Activity){
            view.startActivity(Intent(view, ContainerActivity::class.java))
            view.finish()
        }

        fun toGoOverView(view: Activity){
            view.startActivity(Intent(view, OverviewActivity::class.java))
            view.finish()
        }

        /**
         * This one leaves the caller running, so Back returns to it. CheckInMeasurementsActivity
         * must read the id under the same "scheduledCheckIn_id" key.
         */
        fun toGoCheckInMeasurements(activity: Activity, scheduledCheckIn_id: String) {
            // Define a intent for the desired activity (use Context object)
            val intent = Intent(activity, CheckInMeasurementsActivity::class.java)
            // Add any additional information needed for the activity
            intent.putExtra("scheduledCheckIn_id", scheduledCheckIn_id)
            // Start the desired activity
            activity.startActivity(intent)
        }
    }
}
