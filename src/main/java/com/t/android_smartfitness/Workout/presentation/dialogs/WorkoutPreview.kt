/*
 * Builds two standalone dialogs on a caller-supplied Context instead of the DialogFragment's own
 * dialog: a looping video preview of an exercise, and a form for recording a set. Each method
 * creates a fresh Dialog, inflates its layout, wires the views and shows it, so the two calls
 * share no state. The record form sends the entered text back through the WorkoutListDataSource
 * callback, tagged with a RepsOrWeight kind chosen from which fields are filled.
 */
package com.t.android_smartfitness.Workout.presentation.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.fragment.app.DialogFragment

import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.presentation.adapters.WorkoutListDataSource
import com.t.android_smartfitness.Workout.presentation.presenter.RepsOrWeight

class WorkoutPreview : DialogFragment() {


    fun showPreview(context: Context, image: String, video: String, name: String, label: String) {

        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so after both calls
        // the dialog can be closed by the back button as well as by an outside touch.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.workout_preview)

        val videoView: VideoView = dialog.findViewById(R.id.videoExercise)
        val imageView: ImageView = dialog.findViewById(R.id.imgVideo)
        val title: TextView = dialog.findViewById(R.id.name)
        val labelViewName: TextView = dialog.findViewById(R.id.dumbbells)

        title.text = name
        labelViewName.text = label

        // The still image covers the video area until playback is ready; the prepared listener
        // hides it.
        ImageLoader.uploadImageWithoutSpinner(image, imageView, context)

        val mediaController = MediaController(context)


        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setVideoPath(video)
        videoView.keepScreenOn = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The preview plays without taking audio focus from other apps.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
        }
        videoView.start()

        // Once the video is prepared it loops, and the placeholder stays visible for another 500
        // ms before it is removed.
        videoView.setOnPreparedListener {
            it?.isLooping = true
            // Hide the placeholder image shortly after playback is ready
            Handler().postDelayed(
                { imageView.visibility = View.GONE },
                500 // time in millis
            )


        }


        // Closing only dismisses the dialog; nothing is reported back.
        val closeBtn: ImageButton = dialog.findViewById(R.id.close)
        closeBtn.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * The Record button reads both fields and calls changeRepsAndWeight once before it dismisses
     * the dialog; with both fields empty nothing is sent.
     */
    fun dialogRecordSet(context: Context, callback: WorkoutListDataSource, typeSet : RepsOrWeight) {

        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.dialog_record_set)

        val title: TextView = dialog.findViewById(R.id.title)
        val cancel: Button = dialog.findViewById(R.id.cancel)
        val recordSet: Button = dialog.findViewById(R.id.recordSet)
        val reps: EditText = dialog.findViewById(R.id.repsTextView)
        val weight: EditText = dialog.findViewById(R.id.weightTextView)

        // In reps mode the weight field is locked at "0", so only the reps count can be entered;
        // other modes leave both fields editable.
        when(typeSet){

            RepsOrWeight.reps ->{weight.isEnabled = false
                weight.setText("0")
            }
            else -> {}

        }

        // In reps mode the weight field holds "0", so an entered reps count takes the reps branch
        // whatever the weight field holds.
        recordSet.setOnClickListener {
            val reps: EditText = dialog.findViewById(R.id.repsTextView)
            val weight: EditText = dialog.findViewById(R.id.weightTextView)

                // An empty submission returns early and leaves the dialog open.
                if (reps.text.toString().length == 0 && weight.text.toString().length == 0) {
                    return@setOnClickListener
                }

                    // Reps only (or any reps in reps mode) gives reps and weight only gives weight;
                    // every other combination goes to repsWithWeight.
                    if ((reps.text.toString().length != 0) && (weight.text.toString().length == 0 || typeSet == RepsOrWeight.reps))
                    {
                        // For example, reps "12" with weight empty, or reps "12" in reps mode
                        // where weight is "0", both arrive here.
                        callback.changeRepsAndWeight(reps.text.toString(), weight.text.toString(),RepsOrWeight.reps)

                    }else if ((weight.text.toString().length != 0) && (reps.text.toString().length == 0))
                    {
                        callback.changeRepsAndWeight(reps.text.toString(), weight.text.toString(),RepsOrWeight.weight)

                    }else {
                        // For example, reps "10" with weight "20" outside reps mode arrives here,
                        // and so does reps empty with weight "0" in reps mode.
                        callback.changeRepsAndWeight(reps.text.toString(), weight.text.toString(),RepsOrWeight.repsWithWeight)
                    }
                    dialog.dismiss()


        }

        // Cancel closes the dialog without calling the callback.
        cancel.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }





}
