/*
 * Holds the views of a workout list row that shows reps and weight, found by id once at
 * construction. It has no startTime button or baseTimer container, but it still carries the
 * timer-reset views and a progress bar.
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

class ViewHolderWorkoutList (val view: View) : RecyclerView.ViewHolder(view) {
    val labelName: TextView = view.findViewById(R.id.labelName)
    val imageView: ImageView = view.findViewById(R.id.img_exercise)
    val repsTextView: TextView = view.findViewById(R.id.repsTextView)
    val weightTextView: TextView = view.findViewById(R.id.weightTextView)
    val icon: ImageView = view.findViewById(R.id.icon)
    val done: Button = view.findViewById(R.id.done)
    val baseCheckin: RelativeLayout = view.findViewById(R.id.checkinDone)
    /**
     * This holder reads the id as a Button, while the reps-weight-timer holder reads the same id
     * as an ImageView. Each holder therefore needs a layout whose buttonEdit view matches its own
     * type, or construction throws ClassCastException.
     */
    val buttonEdit: Button = view.findViewById(R.id.buttonEdit)
    val baseEdit: FrameLayout = view.findViewById(R.id.baseEdit)
    val baseButtonDone: FrameLayout = view.findViewById(R.id.baseButtonDone)
    val baseButtonPlay: RelativeLayout = view.findViewById(R.id.baseButtonPlay)
    val timerResetYellow: RelativeLayout = view.findViewById(R.id.timerResetYellow)
    val spaceTopView: View = view.findViewById(R.id.spaceTop)
    val timerReset: FrameLayout = view.findViewById(R.id.timerReset)
    val spaceView: View = view.findViewById(R.id.spaceBottom)
    val timerResetButton: Button = view.findViewById(R.id.timer)
    val imageBackground: ImageView = view.findViewById(R.id.imageBackground)
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)

}
