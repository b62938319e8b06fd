/*
 * Caches the views of one exercise row in a RecyclerView list, looking each one up by id once at
 * construction so an adapter can bind and toggle them without repeated lookups. The row holds an
 * exercise name and images, a done button with its check-in area, an edit button with a reps text,
 * a timer-reset area with its button, top and bottom spacers and a progress bar.
 */
package com.t.android_smartfitness.Workout.presentation.holders

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

/**
 * The root view is kept as a public property as well as handed to the base class, so callers can
 * reach it directly.
 */
class ViewHolderReps(val view: View): RecyclerView.ViewHolder(view) {


    val labelName: TextView = view.findViewById(R.id.labelName)
    val imgExercise: ImageView = view.findViewById(R.id.img_exercise)
    val icon: ImageView = view.findViewById(R.id.icon)
    val done: Button = view.findViewById(R.id.done)
    val buttonEdit: Button = view.findViewById(R.id.buttonEdit)
    val baseEdit: FrameLayout = view.findViewById(R.id.baseEdit)
    val repsTextView: TextView = view.findViewById(R.id.repsTextView)
    val baseCheckin: RelativeLayout = view.findViewById(R.id.checkinDone)
    val baseButtonPlay: RelativeLayout = view.findViewById(R.id.baseButtonPlay)
    val baseButtonDone: FrameLayout = view.findViewById(R.id.baseButtonDone)
    val timerResetYellow: RelativeLayout = view.findViewById(R.id.timerResetYellow)
    val spaceTopView: View = view.findViewById(R.id.spaceTop)
    val timerReset: FrameLayout = view.findViewById(R.id.timerReset)
    val spaceView: View = view.findViewById(R.id.spaceBottom)
    val timerResetButton: Button = view.findViewById(R.id.timer)
    val imageBackground: ImageView = view.findViewById(R.id.imageBackground)
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)


}
