/*
 * Starts the check-in screens and the home overview from a given activity, each through a
 * companion function so callers need no router instance. None of these functions finish the
 * calling activity, so it stays on the back stack.
 */
package com.t.android_smartfitness.Checkin.router

import android.app.Activity
import android.content.Intent
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInProgressCamera
import com.t.android_smartfitness.Checkin.presentation.activities.CheckInProgressPhoto
import com.t.android_smartfitness.Checkin.presentation.activities.CheckinGoalProgressActivity
import com.t.android_smartfitness.Home.presentation.activities.OverviewActivity

class CheckInRouter {
    companion object {
        fun toGoCheckInGoalProgress(activity: Activity) {
            activity.startActivity(Intent(activity, CheckinGoalProgressActivity::class.java))
        }

        fun toGoCheckInProgressPhoto(activity: Activity) {
            activity.startActivity(Intent(activity, CheckInProgressPhoto::class.java))
        }

        /**
         * The camera screen must read the string under this same "image" extra key.
         */
        fun toGoCheckInProgressCamera(activity: Activity, image: String) {
            val intent = Intent(activity, CheckInProgressCamera::class.java)
            intent.putExtra("image", image)
            activity.startActivity(intent)
        }

        fun toGoHomeOverview(activity: Activity) {
            activity.startActivity(Intent(activity, OverviewActivity::class.java))
        }
    }
}
