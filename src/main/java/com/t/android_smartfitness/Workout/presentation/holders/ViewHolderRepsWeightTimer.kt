/*
 * Holds the views of one row that shows time, reps and weight together, found by id once when the
 * holder is constructed so binding code can reuse them without searching again. The holder keeps
 * no state of its own: whatever binds it sets text, images and visibility on these references each
 * time RecyclerView binds it to a position.
 */
package com.t.android_smartfitness.Workout.presentation.holders

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

/**
 * Each lookup below runs during construction, so a layout that lacks one of these ids, or uses it
 * on a view of another type, makes construction throw.
 */
class ViewHolderRepsWeightTimer (val view: View) : RecyclerView.ViewHolder(view) {

    val timeTextView: TextView = view.findViewById(R.id.timeTextView)
    val repsTextView: TextView = view.findViewById(R.id.repsTextView)
    val weightTextView: TextView = view.findViewById(R.id.weightTextView)
    val buttonEdit: ImageView = view.findViewById(R.id.buttonEdit)
    val imgCheckinDone: ImageView = view.findViewById(R.id.imgCheckinDone)
    val labelName: TextView = view.findViewById(R.id.labelName)
    val imgExercise: ImageView = view.findViewById(R.id.img_exercise)
    val icon: ImageView = view.findViewById(R.id.icon)
    val baseCheckin: RelativeLayout = view.findViewById(R.id.checkinDone)
    val baseImage: RelativeLayout = view.findViewById(R.id.baseImage)
    val baseButtonPlay: RelativeLayout = view.findViewById(R.id.baseButtonPlay)
    val startTime: Button = view.findViewById(R.id.startTime)
    val timerResetYellow: RelativeLayout = view.findViewById(R.id.timerResetYellow)
    val spaceTopView: View = view.findViewById(R.id.spaceTop)
    val timerReset: FrameLayout = view.findViewById(R.id.timerReset)
    val spaceView: View = view.findViewById(R.id.spaceBottom)
    val timerResetButton: Button = view.findViewById(R.id.timer)
    val imageBackground: ImageView = view.findViewById(R.id.imageBackground)
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
    val baseTimer: LinearLayout = view.findViewById(R.id.baseTimer)
}
