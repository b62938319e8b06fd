/*
 * Opens other screens from a home screen: each function builds an explicit Intent and starts it
 * from the given activity. The notification, profile and overview routes also finish the caller.
 * The check-in route keeps the caller open and adds the scheduled check-in id as an extra.
 */
package com.t.android_smartfitness.Home.router

import android.app.Activity
import android.content.Intent
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInMeasurementsActivity
import com.t.android_smartfitness.Home.presentation.activities.ContainerActivity
import com.t.android_smartfitness.Home.presentation.activities.NotificationActivity
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity

class HomeRouter {

    companion object {

        fun toGoNotification(activity: Activity) {
            activity.startActivity(Intent(activity, NotificationActivity::class.java))
            // Finishing right after the start takes this screen off the back stack, so Back from
            // the new screen does not return here.
            activity.finish()
        }

        fun toGoProfile(activity: Activity){
            activity.startActivity(Intent(activity, ContainerActivity::class.java))
            activity.finish()
        }

        fun toGoOverView(activity: Activity){
            activity.startActivity(Intent(activity, OverviewActivity::class.java))
            activity.finish()
        }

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
