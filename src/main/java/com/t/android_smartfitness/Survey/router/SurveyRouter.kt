/*
 * Starts each survey screen from the current Activity through companion functions, so callers
 * never need a router instance. Some calls also finish the calling Activity, which removes it from
 * the back stack. The others leave it open beneath the new screen, and target adds a flag to its
 * launch.
 */
package com.t.android_smartfitness.Survey.router

import android.app.Activity
import android.content.Intent

import com.t.android_smartfitness.Survey.presentation.activities.SurveyConfirmationActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyGoalMSActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyHealthMSActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyMotivationActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyTargetWeightActivity
import com.t.android_smartfitness.Survey.presentation.activities.SurveyTrainMSActivity

class SurveyRouter {

    companion object {
        fun toGoMultiSelect(activity: Activity) {
            val intent = Intent(activity, SurveyGoalMSActivity::class.java)
            activity.startActivity(intent)
        }

        fun toGoViewSelected(view: Activity, id: Int, type: Boolean) {
            // An id of 1 opens the target weight screen, and any other id, such as 0 or 2, opens
            // the motivation screen. The type argument plays no part in the choice.
            val intent = if (id != 1) {
                Intent(view, SurveyMotivationActivity::class.java)
            } else {
                Intent(view, SurveyTargetWeightActivity::class.java)
            }
            view.startActivity(intent)
        }

        fun toGoMultiSelectHealth(view: Activity) {
            val intent = Intent(view, SurveyHealthMSActivity::class.java)
            view.startActivity(intent)
            // Finishing after the start means that pressing back from the health screen does not
            // return to this caller.
            view.finish()
        }

        fun toGoSurveyTrain(view: Activity) {
            val intent = Intent(view, SurveyTrainMSActivity::class.java)
            view.startActivity(intent)
        }

        fun toGoConfirmation(view: Activity) {
            val intent = Intent(view, SurveyConfirmationActivity::class.java)
            view.startActivity(intent)
            view.finish()
        }

        fun target(view: Activity) {
            val intent = Intent(view, SurveyTargetWeightActivity::class.java)
            // Sets viewGoal to true, which toGoViewSelected never does when it opens the same
            // screen. The receiving screen can therefore tell the two launches apart.
            intent.putExtra("viewGoal", true)
            view.startActivity(intent)
            view.finish()
        }
    }


}
