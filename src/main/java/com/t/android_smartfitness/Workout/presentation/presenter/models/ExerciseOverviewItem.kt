/*
 * Binds one exercise to an overview row. The description comes from getDirectionInfo on the first
 * set direction, followed by the equipment labels, and the cover photo is loaded into the row. A
 * click opens a video preview. Only ViewHolderWorkoutOverView holders are filled, and other
 * holders are skipped.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.Workout.data.cloud.models.Exercises
import com.t.android_smartfitness.Workout.data.cloud.models.SetDirections
import com.t.android_smartfitness.Workout.presentation.adapters.WorkoutOverviewItemType
import com.t.android_smartfitness.Workout.presentation.dialogs.WorkoutPreview
import com.t.android_smartfitness.Workout.presentation.holders.ViewHolderWorkoutOverView

class ExerciseOverviewItem(val exercise: Exercises): WorkoutOverviewItem {
    override val viewType: Int get() {
        return WorkoutOverviewItemType.exercise.ordinal
    }

    override fun bindViewHolder(vh: RecyclerView.ViewHolder, context: Context) {
        if (vh is ViewHolderWorkoutOverView) {
            val label = exercise.label
            // Missing media or equipment become empty strings, which the checks below treat as
            // absent.
            val url = exercise.mediaAssets.coverPhoto?.url ?: ""//image
            val weighted = exercise.requiredEquipment.weighted?.label ?: ""
            // Only the first unweighted equipment entry is used, and an empty list also gives an
            // empty string.
            val unweighted = exercise.requiredEquipment.unweighted?.firstOrNull()?.label ?: ""
            val thumbnail = exercise.mediaAssets.coverVideo?.thumbnail ?: ""
            val videoUrl = exercise.mediaAssets.coverVideo?.url ?: ""
            vh.label.text = label
            // first() throws NoSuchElementException when setDirections is empty. For example, "10
            // Reps" with weighted "Dumbbell" becomes "10 Reps • Dumbbell".
            var description = getDirectionInfo(exercise.setDirections.first())
            if(weighted != "") {
                description+= " • $weighted"
            }
            if(unweighted != "") {
                description+= " • $unweighted"
            }
            vh.description.text = description
            // Without a cover photo, the placeholder icon is made visible instead of loading an
            // image.
            if (url != "") {
                ImageLoader.uploadImageWithoutSpinner(url, vh.img, BaseApplication.instance!!)
            }else{
                vh.icon.visibility = View.VISIBLE
            }
            vh.itemView.setOnClickListener {
                // Clicks do nothing unless a video URL exists, and the preview reuses the
                // description built above.
                if(videoUrl != "")
                WorkoutPreview().showPreview(context, thumbnail, videoUrl, label, description )
            }
        }
    }

    /**
     * Picks the first matching format from weight, reps and time. For example, weight 20, reps 10,
     * time 0 gives "20 Lbs • 10 Reps"; reps 12, time 45 gives "12 Reps" with the time dropped;
     * weight 20, reps 0, time 30 gives "30s"; all zeros give "".
     */
    fun getDirectionInfo(direction: SetDirections): String{
        val label = ArrayList<String>()
        val weight = direction.weight
        val reps = direction.reps
        val time = direction.time
        if(weight != 0 && reps != 0 && time != 0){
            label.add("$weight Lbs")
            label.add("$reps Reps ")
            label.add("${time}s")
        }
        else if(weight != 0 && reps != 0){
            label.add("$weight Lbs")
            label.add("$reps Reps")
        }else if(reps > 1){
            label.add("$reps Reps")
        }else if(reps == 1) {
            label.add("$reps Rep")
        }else if(time != 0) {
            label.add("${time}s")
        }

        return label.joinToString(separator = " • ")
    }

}
