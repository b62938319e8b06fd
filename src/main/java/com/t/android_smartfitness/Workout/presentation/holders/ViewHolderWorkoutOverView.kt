/*
 * Caches the image, label, description and icon views of one exercise row, found once by id so
 * that binding code can read them as fields.
 */
package com.t.android_smartfitness.Workout.presentation.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

class ViewHolderWorkoutOverView(view: View) : RecyclerView.ViewHolder(view){
    val img: ImageView = view.findViewById(R.id.img_exercise)
    val label: TextView = view.findViewById(R.id.labelName)
    val description: TextView = view.findViewById(R.id.description)
    val icon: ImageView = view.findViewById(R.id.icon)
}
