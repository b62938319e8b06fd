/*
 * Holds the views of an exercise row that shows a time but no reps or weight, found by id once at
 * construction so binding needs no further lookups. Unlike the reps-weight-timer holder, it has a
 * done button and its container but no edit view, so its layout needs only the ids listed here.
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

class ViewHolderTime (val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each initializer throws during construction if the inflated layout lacks this id or uses it
     * on a view of another type.
     */
    val timeTextView: TextView = view.findViewById(R.id.timeTextView)
    val startTime: Button = view.findViewById(R.id.startTime)
    val done: Button = view.findViewById(R.id.done)
    val labelName: TextView = view.findViewById(R.id.labelName)
    val imgExercise: ImageView = view.findViewById(R.id.img_exercise)
    val icon: ImageView = view.findViewById(R.id.icon)
    val baseCheckin: RelativeLayout = view.findViewById(R.id.checkinDone)
    val baseButtonDone: FrameLayout = view.findViewById(R.id.baseButtonDone)
    val baseButtonPlay: RelativeLayout = view.findViewById(R.id.baseButtonPlay)
    val timerResetYellow: RelativeLayout = view.findViewById(R.id.timerResetYellow)
    val spaceTopView: View = view.findViewById(R.id.spaceTop)
    val timerReset: FrameLayout = view.findViewById(R.id.timerReset)
    val spaceView: View = view.findViewById(R.id.spaceBottom)
    val timerResetButton: Button = view.findViewById(R.id.timer)
    val imageBackground: ImageView = view.findViewById(R.id.imageBackground)
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
    val baseTimer: LinearLayout = view.findViewById(R.id.baseTimer)
}
