/*
 * Holds the views of a reset-timer row, found by id once at construction, along with the holder's
 * one piece of mutable state, a slot for its CountDownTimer.
 */
package com.t.android_smartfitness.Workout.presentation.holders

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

import pl.pawelkleczkowski.customgauge.CustomGauge

class ViewHolderResetTimer  (val view: View) : RecyclerView.ViewHolder(view) {
    val timeReset: TextView = view.findViewById<TextView>(R.id.timeReset)
    /**
     * Starts null. Because RecyclerView reuses holder instances, a timer stored here stays with
     * this holder when it is rebound to another position.
     */
    var countTimeReset: CountDownTimer? = null
    val timeResetCompletion : TextView = view.findViewById<TextView>(R.id.timeResetCompletion)
    val startOrPause: Button = view.findViewById<Button>(R.id.startOrPauseTime)
    val imgButtonStart: ImageButton = view.findViewById<ImageButton>(R.id.imgButton)
    val skip: Button = view.findViewById<Button>(R.id.skip)
    val progressBar: CustomGauge = view.findViewById<CustomGauge>(R.id.progressBarReset)
    val imgButtonSkip: ImageView = view.findViewById<ImageView>(R.id.imagSkip)
}
