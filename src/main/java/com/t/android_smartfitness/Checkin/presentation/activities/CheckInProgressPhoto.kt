/*
 * Runs the check-in screen where the user fills three photo slots (front, back and side), sees any
 * photos the presenter already stores, removes them, then saves the check-in or skips it. Each
 * slot is either filled (its image and remove button show and the placeholder is hidden),
 * highlighted as the next one to fill (a purple overlay at 0.1 alpha) or greyed out. A capture
 * goes from the camera button to requestPermissions, then onRequestPermissionsResult, then
 * openCamera. openCamera calls createImageFile, which sets currentPhotoPath before the camera app
 * starts. onActivityResult then passes that path to the router, and when the screen returns,
 * onResume runs showImages again to rebuild every slot from the presenter.
 */
package com.t.android_smartfitness.Checkin.presentation.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.t.android_smartfitness.Checkin.presentation.presenter.CheckinPresenter
import com.t.android_smartfitness.Checkin.router.CheckInRouter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The presenter is the source of the stored image paths, and every slot's styling is worked out
 * again from it.
 */
class CheckInProgressPhoto : BaseActivity(), View.OnClickListener {

    /**
     * Set in openCamera to the file the camera app is asked to write into.
     */
    var file: File? = null
    var seteaView = false
        private set

    lateinit var back: Button
    lateinit var camera: ImageButton
    lateinit var presenter: CheckinPresenter
    lateinit var barProgress: View
    lateinit var buttonRemoveFrontImg: ImageButton
    lateinit var buttonRemoveBackImg: ImageButton
    lateinit var buttonRemoveSideImg: ImageButton
    lateinit var viewFront: View
    lateinit var viewBack: View
    lateinit var viewSide: View
    lateinit var textBack: TextView
    lateinit var textFront: TextView
    lateinit var textSide: TextView
    lateinit var next: Button
    lateinit var spinner: ProgressBar
    lateinit var skipButton: RelativeLayout
    /**
     * The same code is used for the permission request and the camera activity result, so both
     * callbacks check it.
     */
    val CAMERA_REQUEST_CODE = 123
    /**
     * Empty until createImageFile runs; onActivityResult passes whatever value it holds at that
     * moment.
     */
    var currentPhotoPath: String = ""
    lateinit var front_img: ImageView
    lateinit var back_img: ImageView
    lateinit var side_img: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkin_progress_photos)
        barProgress = findViewById(R.id.gradentProgress)
        next = findViewById(R.id.next)
        back = findViewById(R.id.back)
        camera = findViewById(R.id.camera)
        back_img = findViewById(R.id.backImg)
        front_img = findViewById(R.id.frontImg)
        side_img = findViewById(R.id.sideImg)
        buttonRemoveBackImg = findViewById(R.id.removeBackImg)
        buttonRemoveFrontImg = findViewById(R.id.removeFrontImg)
        buttonRemoveSideImg = findViewById(R.id.removeSideImg)
        viewFront = findViewById(R.id.viewFront)
        viewBack = findViewById(R.id.viewBack)
        viewSide = findViewById(R.id.viewSide)
        textBack = findViewById(R.id.textBack)
        textFront = findViewById(R.id.textFront)
        textSide = findViewById(R.id.textSide)
        spinner = findViewById(R.id.progress)
        skipButton = findViewById(R.id.skipButton)
        // Must be created before showImages below, because showImages reads the stored paths from
        // it; onResume runs showImages again right after onCreate.
        presenter = CheckinPresenter()
        next.setOnClickListener(this)
        back.setOnClickListener(this)
        camera.setOnClickListener(this)
        buttonRemoveFrontImg.setOnClickListener(this)
        buttonRemoveBackImg.setOnClickListener(this)
        buttonRemoveSideImg.setOnClickListener(this)
        skipButton.setOnClickListener(this)
        BasePresentationView.gradientView(barProgress)
        showImages()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.next) {
            // Disabling back keeps the user from leaving mid-save; only onError enables it again,
            // because on success the router moves away from this screen.
            spinner.visibility = View.VISIBLE
            back.isEnabled = false
            presenter.saveImagesCheckin(object : CommonModule.SimpleCallback {
                override fun onSuccess() {
                    CheckInRouter.toGoHomeOverview(this@CheckInProgressPhoto)
                    spinner.visibility = View.GONE
                }

                override fun onError(error: Exception) {
                    showDialogError(ErrorException("Error", error.message.toString()))
                    spinner.visibility = View.GONE
                    back.isEnabled = true
                }
            })
        } else if (v?.id == R.id.back) {
            finish()
        }
        // This is a second, separate chain; a view id matches at most one branch in either chain,
        // so the two chains never both act on the same click.
        if (v?.id == R.id.camera) {
            requestPermissions()
        } else if (v?.id == R.id.removeFrontImg) {
            front_img.setImageDrawable(null)
            setUiImage(buttonRemoveFrontImg, textFront, viewFront, ConstantsKey.FRONT)
            if (presenter.getImageBack() == null) {
                viewBack.setBackgroundColor(getColor(R.color.gray_inputs))
                viewBack.alpha = 1f
                viewBack.visibility = View.VISIBLE
                textBack.setTextColor(getColor(R.color.grayTextImage))
            }
            if (presenter.getImageSide() == null) {
                viewSide.setBackgroundColor(getColor(R.color.gray_inputs))
                viewSide.alpha = 1f
                viewSide.visibility = View.VISIBLE
                textSide.setTextColor(getColor(R.color.grayTextImage))
            }
            textFront.setTextColor(getColor(R.color.purple))
        } else if (v?.id == R.id.removeBackImg) {
            back_img.setImageDrawable(null)
            setUiImage(buttonRemoveBackImg, textBack, viewBack, ConstantsKey.BACK)
            if (presenter.getImageFront() != null) {
                viewBack.setBackgroundColor(getColor(R.color.startColor))
                viewBack.alpha = .1f
                viewBack.visibility = View.VISIBLE
                textBack.setTextColor(getColor(R.color.purple))
            } else {
                viewBack.setBackgroundColor(getColor(R.color.gray_inputs))
                viewBack.alpha = 1f
                viewBack.visibility = View.VISIBLE
                textBack.setTextColor(getColor(R.color.grayTextImage))
            }
            if (presenter.getImageSide() == null) {
                viewSide.setBackgroundColor(getColor(R.color.gray_inputs))
                viewSide.alpha = 1f
                viewSide.visibility = View.VISIBLE
                textSide.setTextColor(getColor(R.color.grayTextImage))
            }
        } else if (v?.id == R.id.removeSideImg) {
            side_img.setImageDrawable(null)
            setUiImage(buttonRemoveSideImg, textSide, viewSide, ConstantsKey.SIDE)
            if (presenter.getImageBack() != null) {
                viewSide.setBackgroundColor(getColor(R.color.startColor))
                viewSide.alpha = .1f
                viewSide.visibility = View.VISIBLE
                textSide.setTextColor(getColor(R.color.purple))
            } else {
                viewSide.setBackgroundColor(getColor(R.color.gray_inputs))
                viewSide.alpha = 1f
                viewSide.visibility = View.VISIBLE
                textSide.setTextColor(getColor(R.color.grayTextImage))
            }
        } else if (v?.id == R.id.skipButton) {
            spinner.visibility = View.VISIBLE
            presenter.saveBoolean(ConstantsKey.SKIP_CHECKIN, true)
            presenter.updateCheckinCompletion(object : CommonModule.SimpleCallback {
                override fun onSuccess() {
                    CheckInRouter.toGoHomeOverview(this@CheckInProgressPhoto)
                    spinner.visibility = View.GONE
                }

                override fun onError(error: Exception) {
                    showDialogError(ErrorException("Error", error.message.toString()))
                    spinner.visibility = View.GONE
                }
            })
        }
    }

    fun showImages() {
        if (presenter.getImageFront() != null) {
            // The path is read a second time and turned into a File, then a URI string, for
            // ImageLoader.
            val uri = Uri.fromFile(File(presenter.getImageFront()!!))
            ImageLoader.uploadImageWithoutSpinner(uri.toString(), front_img, this)
            if (presenter.getImageBack() == null) {
                viewBack.setBackgroundColor(getColor(R.color.startColor))
                viewBack.alpha = .1f
                viewBack.visibility = View.VISIBLE
                textBack.setTextColor(getColor(R.color.purple))
            }
            if(presenter.getImageSide() == null){
                viewSide.setBackgroundColor(getColor(R.color.gray_inputs))
                viewSide.alpha = 1f
                viewSide.visibility = View.VISIBLE
                textSide.setTextColor(getColor(R.color.grayTextImage))
            }
            configUIofImage(
                buttonRemoveFrontImg,
                viewFront,
                textFront
            )
        }
        // Checked separately from front, so a stored back photo is shown even when front is empty.
        if (presenter.getImageBack() != null) {
            val uri = Uri.fromFile(File(presenter.getImageBack()))
            ImageLoader.uploadImageWithoutSpinner(uri.toString(), back_img, this)
            configUIofImage(
                buttonRemoveBackImg,
                viewBack,
                textBack
            )
            // With back filled and side empty, side is cleared and highlighted as the next slot;
            // the final block below can turn it grey again.
            if(presenter.getImageSide() == null){
                side_img.setImageDrawable(null)
                viewSide.setBackgroundColor(getColor(R.color.startColor))
                viewSide.alpha = .1f
                viewSide.visibility = View.VISIBLE
                textSide.setTextColor(getColor(R.color.purple))
            }
        }
        if (presenter.getImageSide() != null) {
            val uri = Uri.fromFile(File(presenter.getImageSide()))
            ImageLoader.uploadImageWithoutSpinner(uri.toString(), side_img, this)
            configUIofImage(
                buttonRemoveSideImg,
                viewSide,
                textSide
            )
        } else if (presenter.getImageBack() == null || presenter.getImageFront() == null){
            viewSide.setBackgroundColor(getColor(R.color.gray_inputs))
            viewSide.alpha = 1f
            viewSide.visibility = View.VISIBLE
            textSide.setTextColor(getColor(R.color.grayTextImage))
        }
    }

    /**
     * The filled state: the remove button shows, the placeholder overlay hides and the label turns
     * purple.
     */
    fun configUIofImage(
        button: ImageButton,
        view: View,
        label: TextView
    ) {
        button.visibility = View.VISIBLE
        view.visibility = View.GONE
        label.setTextColor(getColor(R.color.purple))
    }

    /**
     * The empty state: the placeholder shows, the button hides but keeps its space (INVISIBLE),
     * the label turns grey, and the stored image is removed through the presenter.
     */
    fun setUiImage(
        button: ImageButton,
        label: TextView,
        view: View,
        key: String
    ) {
        view.visibility = View.VISIBLE
        button.visibility = View.INVISIBLE
        label.setTextColor(getColor(R.color.grayTextImage))
        removeImage(key)
    }

    fun removeImage(key: String) {
        presenter.removeImage(key)
    }

    /**
     * The camera is never opened here. The request always goes to the system, and only
     * onRequestPermissionsResult opens the camera; if the permission is already granted, that
     * callback reports it as granted.
     */
    fun requestPermissions() {
        ActivityCompat.requestPermissions(
            this@CheckInProgressPhoto,
            arrayOf(Manifest.permission.CAMERA),
            CAMERA_REQUEST_CODE
        )
        //Verificando permisions
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_DENIED
        ) {

        }
    }

    /**
     * Only the first result is checked because only CAMERA is requested; a denial or an empty
     * result (cancelled dialog) does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Verificado permissão com sucesso
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            }
        }
    }

    /**
     * With EXTRA_OUTPUT set, the photo is in the file at currentPhotoPath and not in data, so only
     * that path is passed on; a cancelled capture is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            CheckInRouter.toGoCheckInProgressCamera(this@CheckInProgressPhoto, currentPhotoPath)
        }
    }

    /**
     * resolveActivity returns null when no app can take the picture, and then nothing happens. The
     * photo file must exist before launch, since its content URI is given to the camera app.
     */
    fun openCamera() {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(packageManager)?.also {
                // Create the File where the photo should go
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    Log.e(ConstantsKey.APP_TAG, "ERROR")
                    null
                }
                // Continue only if the File was successfully created
                photoFile?.also {
                    // The authority string has to match a FileProvider declared in the app
                    // manifest, or getUriForFile throws IllegalArgumentException.
                    val photoURI: Uri = FileProvider.getUriForFile(
                        this,
                        "com.example.android.fileprovider",
                        it
                    )
                    file = photoFile
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE)
                }
            }
        }
    }

    /**
     * Names the file JPEG_ followed by the yyyyMMdd_HHmmss time, an underscore and the random
     * digits createTempFile adds, then .jpg. It lives in the app-specific Pictures folder; if that
     * folder is null, createTempFile uses the system temp directory instead.
     */
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Recording the path here, as a side effect, is what lets onActivityResult find the
            // file later.
            currentPhotoPath = absolutePath
        }

    }


    /**
     * Covers returning from the camera route and any other screen, so slots show what the
     * presenter now holds.
     */
    override fun onResume() {
        super.onResume()
        showImages()
    }

    /**
     * The empty body without super means the system back action does nothing here; only the back
     * button, through finish, leaves the screen.
     */
    override fun onBackPressed() {

    }
}
