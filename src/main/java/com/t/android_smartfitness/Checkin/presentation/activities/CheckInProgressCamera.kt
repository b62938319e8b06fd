/*
 * Shows a photo whose file path arrives in the "image" intent extra, turned upright from its EXIF
 * orientation, and lets the user go back, retake it with the system camera, or save it through
 * CheckinPresenter. onCreate must bind the views before openImage runs, since openImage fills
 * imageBase and sets currentPhotoPath. A retake runs openCamera, which creates the file with
 * createImageFile, keeps it in file and hands its FileProvider URI to the camera. onActivityResult
 * then moves currentPhotoPath to that file and reloads the view with ImageLoader. Done saves
 * whichever path is current, then closes the screen.
 */
package com.t.android_smartfitness.Checkin.presentation.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.FileProvider

import com.t.android_smartfitness.Checkin.presentation.presenter.CheckinPresenter
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CheckInProgressCamera : BaseActivity(), View.OnClickListener {

    lateinit var back: ImageButton
    lateinit var done: Button
    lateinit var imageBase: ImageView
    lateinit var retakeButton: Button
    val CAMERA_REQUEST_CODE = 123
    var currentPhotoPath: String = ""
    var listener:CheckInProgressPhoto = CheckInProgressPhoto()
    var file: File?= null
    lateinit var presenter: CheckinPresenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkin_progress_camera)
        back = findViewById(R.id.back)
        done = findViewById(R.id.done)
        imageBase = findViewById(R.id.imageBase)
        retakeButton = findViewById(R.id.retake)
        presenter = CheckinPresenter()
        back.setOnClickListener(this)
        done.setOnClickListener(this)
        retakeButton.setOnClickListener(this)

        openImage()

    }

    fun openImage(){
        // The non-null assertion throws when the activity is started without an "image" extra, so
        // callers must always supply one.
        val image = intent.getStringExtra("image")!!
        currentPhotoPath = image
        val bitmap = getRotatedImage(image)
        imageBase.setImageBitmap(bitmap)
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.back){
            finish()
        }else if (v != null && v.id == R.id.retake){
            openCamera()
        }else if (v !=  null && v.id == R.id.done){
            // currentPhotoPath is the starting image, or the retaken file once the camera has saved
            // it.
            presenter.saveImage(currentPhotoPath)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Reads the EXIF orientation tag, decodes the whole file and rotates it only for the 90, 180
     * and 270 tags. Any other value, including undefined, normal or the mirrored tags, returns the
     * decoded bitmap as it is. For example, a 4000x3000 photo tagged ROTATE_90 comes back as
     * 3000x4000.
     */
    fun getRotatedImage(url: String): Bitmap {
        val ei = ExifInterface(url)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED)
        var bitmap = BitmapFactory.decodeFile(url)
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotateImage(bitmap, 90.0f)
            ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotateImage(bitmap, 180.0f)
            ExifInterface.ORIENTATION_ROTATE_270 -> bitmap = rotateImage(bitmap, 270.0f)
        }
        return bitmap
    }

    fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Builds a new bitmap through the rotation matrix with filtering on, so its width and
        // height are swapped for 90 and 270 degrees.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
                matrix, true)
    }
    @SuppressLint("QueryPermissionsNeeded")
    fun openCamera(){
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // When no app can handle the capture intent, nothing happens and the user gets no message.
        if (cameraIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Log.e(ConstantsKey.APP_TAG, "ERROR")
            }
            // Continue only if the File was successfully created
            photoFile?.let {
                // The content URI lets the camera app write into this app's own storage.
                // FileProvider rejects a file outside the paths set up for this authority.
                val photoURI = FileProvider.getUriForFile(
                        this,
                        "com.example.android.fileprovider",
                        it
                )
                // Kept so onActivityResult knows which file the camera wrote into.
                file = it
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)

                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // Only a photo the camera saved replaces the one shown; a cancelled camera leaves the
            // new file empty, so done keeps saving the shown photo.
            this.file?.let { currentPhotoPath = it.absolutePath }
            val file = File(currentPhotoPath)
            val uri = Uri.fromFile(file)
            // The retaken photo is loaded by its file URI through ImageLoader instead of
            // getRotatedImage.
            ImageLoader.uploadImageWithoutSpinner(uri.toString(), imageBase, this)
        }
    }


    @Throws(IOException::class)
    fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // If external storage is not available this is null, and createTempFile then falls back to
        // the system temp directory.
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                "JPEG_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        )
    }

}
