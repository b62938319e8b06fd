/*
 * Shows the client's profile page and lets the client change the profile photo, change the
 * password and log out. Client data comes from a ProfilePresenter created in onViewCreated, and
 * the views are filled from it there and again on each resume. A photo change starts at the
 * changeProfile button, which opens a ProfileDialog given this fragment. Images come either from
 * openCamera, which has the camera app write into a temp file, or from openGallery, which lets the
 * client pick one. Both paths end in onActivityResult, which uploads a file through the presenter
 * and loads the returned image with a spinner.
 */
package com.t.android_smartfitness.Profile.presentation.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.fragment.BaseFragment
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.Home.presentation.activities.OverViewListener
import com.t.android_smartfitness.Profile.presentation.PresentationProfileClient
import com.t.android_smartfitness.Profile.presentation.adapters.AdapterProfile
import com.t.android_smartfitness.Profile.presentation.dialogs.ProfileDialog
import com.t.android_smartfitness.Profile.presentation.presenter.ProfilePresenter
import com.t.android_smartfitness.Profile.presentation.utils.FilePath
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Session.reouter.SessionRouter

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ProfileFragment : BaseFragment(), ProfileListener, View.OnClickListener{
    lateinit var presenter : ProfilePresenter
    lateinit var adapter: AdapterProfile
    lateinit var listSession : RecyclerView
    lateinit var session : TextView
    lateinit var profileImg : ImageView
    lateinit var changeProfile : ImageButton
    lateinit var img : ImageView
    lateinit var back : ImageView
    lateinit var dateMember: TextView
    lateinit var initialClient: TextView
    lateinit var nameClient: TextView
    var listener: OverViewListener? = null
    lateinit var progressBar: ProgressBar
    lateinit var progressImg: ProgressBar
    /**
     * Content URI handed to the camera app as EXTRA_OUTPUT, so the full-size photo is written into
     * the file below rather than returned in the result intent.
     */
    var currentPhotoUri: Uri? = null
    /**
     * The capture file made by openCamera; after the shot it is overwritten with the rotated JPEG
     * and is the file uploaded.
     */
    var file: File? = null
    /**
     * The two request codes differ, so onActivityResult can tell a camera result (100) from a
     * gallery result (200); each is also passed to its permission request.
     */
    private val CAMERA_REQUEST_CODE = 100
    private val CAMERA_GALLERY_CODE = 200
    /**
     * Both flags start false, so onViewCreated opens the camera or gallery only if a flag was set
     * to true before the view was created.
     */
    var successCamera : Boolean = false
    var successGallery : Boolean = false
    val APP_DIRECTORY = "myPictoryApp/"
    /**
     * Set by createImageFile. getFileSendToServer decodes the captured photo from this path, so it
     * stays empty until a capture file has been created.
     */
    var currentPhotoPath: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = ProfilePresenter()
        listSession = view.findViewById(R.id.sessions)
        adapter = AdapterProfile(Constants.SESSIONS_PROFILE, this)
        listSession.adapter = adapter
        session = view.findViewById(R.id.nameSession)
        nameClient = view.findViewById(R.id.nameClient)
        profileImg = view.findViewById(R.id.profileImg)
        changeProfile = view.findViewById(R.id.changeProfile)
        initialClient = view.findViewById(R.id.initialClient)
        progressImg = view.findViewById(R.id.progressImg)
        progressBar = view.findViewById(R.id.progressBar)
        dateMember = view.findViewById(R.id.dateMember)
        back = view.findViewById(R.id.back)

        // Runs after every view above is bound, because it writes into nameClient, dateMember,
        // initialClient and progressImg.
        setDataProfile()

        back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.backProfile()
            }
        })

        changeProfile.setOnClickListener(this)

        if (successCamera) {
            openCamera()
        }
        if (successGallery) {
            openGallery()
        }

    }

    /**
     * Without a stored image, the initials text stays as the avatar and the image spinner is
     * hidden; otherwise ImageLoader loads the image into profileImg and manages progressImg.
     */
    fun setDataProfile () {
        val dataClient: PresentationProfileClient = presenter.getDataClient()
        nameClient.text = dataClient.firstName + " " + dataClient.lastName
        dateMember.text = presenter.dateMember
        if (dataClient.image.isEmpty()) {
            initialClient.text = presenter.initialsClient().toUpperCase()
            progressImg.visibility = View.GONE
        } else {
            ImageLoader.uploadImageWithSpinner(dataClient.image, profileImg, progressImg, this.requireActivity())
        }
    }

    /**
     * The spinner and dialog belong to the caller's password dialog; on success that dialog is
     * dismissed and a separate success dialog is shown, and on error it stays open behind the
     * error dialog.
     */
    override fun changePassword (newPassword: String, spinner: ProgressBar, dialog: Dialog) {
        spinner.visibility = View.VISIBLE
        presenter.changePassword(newPassword, object : CommonModule.SimpleCallback {
            override fun onSuccess() {
                spinner.visibility = View.GONE
                val profileDialog : ProfileDialog = ProfileDialog(this@ProfileFragment, null)
                activity?.let {
                    profileDialog.dialogSuccessResetPassword(it)
                }
                dialog.dismiss()
            }
            override fun onError(error: Exception) {
                spinner.visibility = View.GONE
                // A null exception message becomes an empty string, so the error dialog still
                // opens with the "Error!" title.
                errorPassword(error.message ?: "")
            }
        })
    }

    /**
     * The progress bar shows at once and the presenter logout runs 2000 ms later on this thread's
     * looper; the sign-in screen opens and the bar is hidden only when logout returns true.
     */
    override fun logout() {
        progressBar.visibility = View.VISIBLE
        Handler().postDelayed(Runnable {
            if(presenter.logout()) {
                activity?.let {
                    SessionRouter.toSignIn(it)
                }
                progressBar.visibility = View.GONE
            }
        }, 2000)

    }

    /**
     * Asks the activity for the CAMERA permission using the same code as the capture intent.
     */
    override fun camera() {
        if (requireActivity() != null && isAdded) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(android.Manifest.permission.CAMERA ),
                CAMERA_REQUEST_CODE
            )
            if (context?.let { ContextCompat.checkSelfPermission(it, android.Manifest.permission.CAMERA ) } == PackageManager.PERMISSION_DENIED){
            }
        }
    }



    fun openCamera () {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Skips everything when no app can handle ACTION_IMAGE_CAPTURE, so the client sees no
        // camera and no error.
        if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                Log.e(ConstantsKey.APP_TAG, "ERROR")
            }
            if (photoFile != null) {
                // Turns the temp file into a content URI under the given authority, which lets the
                // camera app write into this app's storage.
                val photoURI: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    "com.example.android.fileprovider",
                    photoFile
                )
                // Kept in fields because the result intent of a capture with EXTRA_OUTPUT carries
                // no image; onActivityResult reads the photo back from these.
                file = photoFile
                currentPhotoUri = photoURI
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, CAMERA_REQUEST_CODE)

            }
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with the gallery request code.
     */
    override fun gallery() {
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE ),
            CAMERA_GALLERY_CODE
        )
        if (context?.let { ContextCompat.checkSelfPermission(it, android.Manifest.permission.READ_EXTERNAL_STORAGE ) } == PackageManager.PERMISSION_DENIED){
        }
    }

    override fun errorPassword(message: String) {
        showDialogError(
            ErrorException(
                "Error!",
                message
            )
        )
    }

    /**
     * The photo was not changed: the spinner goes, the initials come back and the error is shown.
     */
    fun errorPhoto(message: String) {
        progressImg.visibility = View.GONE
        initialClient.visibility = View.VISIBLE
        errorPassword(message)
    }

    fun openGallery() {
        // ACTION_PICK on the external images collection, narrowed to any image MIME type; the
        // chosen item comes back as the result intent's data URI.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.setType("image/*" )
        startActivityForResult(intent, CAMERA_GALLERY_CODE )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode== CAMERA_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                initialClient.visibility = View.GONE
                progressImg.visibility = View.VISIBLE
                // RELOAD_CHAT is stored as true as soon as a new photo is taken, before the upload
                // result is known.
                presenter.saveBoolean(ConstantsKey.RELOAD_CHAT, true)
                // The rotated JPEG is written over the capture file first, so the upload below
                // sends the corrected image.
                if (getFileSendToServer() != null) {
                    presenter.changeProfilePhoto (file!!,  object : CommonModule.CompletionBlock<String> {
                        override fun onSuccess(result: String) {
                            ImageLoader.uploadImageWithSpinner(result, profileImg, progressImg, requireActivity())
                        }
                        override fun onError(error: Exception) {
                            errorPhoto(error.message ?: "")
                        }
                    })

                } else {
                    errorPhoto("The photo could not be read.")
                }
            }
        } else {
            if (requestCode== CAMERA_GALLERY_CODE ) {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.saveBoolean(ConstantsKey.RELOAD_CHAT, true)
                    initialClient.visibility = View.GONE
                    progressImg.visibility = View.VISIBLE
                    // Stays null when there is no context or FilePath cannot resolve the URI to a
                    // file path; both cases end in errorPhoto.
                    var path : String? = null
                    val selectedImageUri: Uri? = data?.getData()
                    if (selectedImageUri != null){
                        context?.let {
                            path = FilePath().getPath(it, selectedImageUri)
                        }
                        if (path == null) {
                            errorPhoto("The photo could not be read.")
                            return
                        }
                        // Shadows the field: the gallery image is uploaded from its own path and
                        // the camera capture file is not touched.
                        val file = File(path)
                        presenter.changeProfilePhoto (file,  object : CommonModule.CompletionBlock<String> {
                            override fun onSuccess(result: String) {
                                ImageLoader.uploadImageWithSpinner(result, profileImg, progressImg, requireActivity())
                            }
                            override fun onError(error: Exception) {
                                errorPhoto(error.message ?: "")
                            }
                        })
                    }
                }
            }
        }

    }

    /**
     * Decodes the whole file, then turns it by the EXIF orientation tag; a missing tag reads as
     * ORIENTATION_UNDEFINED and, like normal or mirrored orientations, leaves the bitmap
     * unrotated.
     */
    @Throws(IOException::class)
    fun getRotatedImage(url: String): Bitmap? {
        val ei = ExifInterface(url)
            var bitmap = BitmapFactory.decodeFile(url)    // Initially set Bitmap
            when(ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)){
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    // For example, a 4000x3000 bitmap tagged ROTATE_90 comes back as 3000x4000,
                    // upright.
                    bitmap = rotateImage(bitmap, 90F)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    bitmap = rotateImage(bitmap, 180F)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    bitmap = rotateImage(bitmap, 270F)
                }
        }

        return bitmap
    }

    /**
     * Null when there is no capture file (e.g. the page was recreated while the camera was open) or
     * it cannot be decoded.
     */
    fun getFileSendToServer () : File? {
        // Returns early when no capture file exists or the decode gives no bitmap. Otherwise it
        // decodes from currentPhotoPath, which points at the same file as file because
        // createImageFile set both.
        val image = (if (file == null) null else getRotatedImage(currentPhotoPath)) ?: return null
        val out = FileOutputStream(file)
        // Quality 100 is the highest JPEG setting, and the EXIF tag is not written back, so the
        // saved image must already be upright.
        image.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()
        return file
    }

    /**
     * createBitmap applies the rotation and shifts the result back into positive space, so 90 and
     * 270 swap width and height; filtering is on for smoother pixels.
     */
    fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
            matrix, true)
    }



    /**
     * Only the changeProfile button is routed here; the back arrow has its own listener.
     */
    override fun onClick(v: View?) {
        if(v != null){
            if(v.id == R.id.changeProfile){
                val dialog = ProfileDialog(this, null)
                // Without an attached context no dialog is shown.
                context?.let { dialog.changeImageProfile(it) }
            }
        }
    }

    @Throws(IOException::class)
    fun createImageFile (): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Pictures folder in the app's own external files storage; if it is null, createTempFile
        // falls back to the default temp directory.
        val storageDir: File? = requireActivity()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        )
        // Must be set before the camera starts, since getFileSendToServer decodes from this path
        // after the result returns.
        currentPhotoPath = image.absolutePath
        return image
    }

    /**
     * Refreshes the name and the initials avatar on every return to the page; the member date and
     * a stored image are only set by setDataProfile.
     */
    override fun onResume() {
        super.onResume()
        val dataClient: PresentationProfileClient = presenter.getDataClient()
        nameClient.text = dataClient.firstName + " " + dataClient.lastName
        if (dataClient.image.isEmpty()) {
            initialClient.text = presenter.initialsClient().toUpperCase()
            progressImg.visibility = View.GONE
        }

    }


}
