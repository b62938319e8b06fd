/*
 * Mutable holder for a progress view: totals kept as preformatted strings that default to empty,
 * plus weekly entries and workout history.
 */
package com.t.android_smartfitness.Home.presentation.models

import com.t.android_smartfitness.Home.data.cloud.models.Weeks
import java.util.ArrayList

class PresentationProgress {
    var workoutCompleted: String = ""
    var exercisesCompleted: String = ""
    var totalWorkoutDurationSeconds: String = ""
    var weeks: ArrayList<Weeks> = arrayListOf()
    var history: ArrayList<HistoryPresentation> = arrayListOf()

}
