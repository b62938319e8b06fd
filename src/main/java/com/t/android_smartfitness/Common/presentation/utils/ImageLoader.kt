/*
 * Wraps Glide requests bound to the application context, so a load is not tied to the lifecycle of
 * the calling screen. Both methods return without starting a request when the url is null or
 * blank. The spinner variant shows the ProgressBar before the request and hides it again through a
 * RequestListener.
 */
package com.t.android_smartfitness.Common.presentation.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Loads http(s) and file:// images into views. dontAnimate keeps CircleImageView targets working.
 */
object ImageLoader {

    fun uploadImageWithoutSpinner(url: String?, imageView: ImageView, context: Context) {
        // A missing url leaves the view's current image as it is.
        if (url.isNullOrBlank()) return
        Glide.with(context.applicationContext).load(url).dontAnimate().into(imageView)
    }

    /**
     * The spinner shows while loading and is hidden when the load ends, whether it worked or not.
     */
    fun uploadImageWithSpinner(url: String?, imageView: ImageView, spinner: ProgressBar, context: Context) {
        // Even with nothing to load, the spinner is hidden so it does not stay on screen.
        if (url.isNullOrBlank()) {
            spinner.visibility = View.GONE
            return
        }
        spinner.visibility = View.VISIBLE
        Glide.with(context.applicationContext).load(url).dontAnimate()
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    spinner.visibility = View.GONE
                    // Returning false lets Glide go on with its default handling of the target in
                    // both callbacks.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    spinner.visibility = View.GONE
                    return false
                }
            })
            .into(imageView)
    }
}
