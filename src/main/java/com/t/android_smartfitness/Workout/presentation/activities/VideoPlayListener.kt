/*
 * When the video is prepared, it hands the player to the activity, applies the mute setting and
 * loops playback.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.media.MediaPlayer
import android.os.Handler
import android.view.View

class VideoPlayListener (protected var activity: BaseWorkout) :
    MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        activity.mediaPlayer = mediaPlayer
        activity.validateMuteVideo()
        mediaPlayer?.isLooping = true
        val handler = Handler()
        // After 2000 ms it hides the placeholder image and spinner, giving the video time to show.
        handler.postDelayed({
            activity.imageVideo.visibility = View.GONE
            activity.progressVideo.visibility = View.GONE
        }, 2000)
    }
}
