/*
 * Gets a photo from the camera or gallery after runtime permission checks, compresses it into a
 * ParseFile and later uploads it before running a caller's callback. launchCamera and
 * launchGallery go through the PermissionsDispatcher class generated for this activity, which
 * calls openCamera or openGallery once permissions are granted. onRequestPermissionsResult must
 * forward results to that dispatcher for this to work. The picked image comes back in
 * onActivityResult, where the first file is compressed into imageFile and the original is passed
 * to the subclass's showCapturedImage. uploadImageToParseAndCall then uploads whatever imageFile
 * holds, or skips the upload when it is still null.
 */
package com.galvotec.app.base

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.widget.ImageView
import com.parse.ParseFile
import com.parse.ProgressCallback
import com.parse.SaveCallback
import com.galvotec.app.R
import com.galvotec.app.fragments.BaseActivity
import com.squareup.picasso.Picasso
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import id.zelory.compressor.Compressor
import java.io.File
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import timber.log.Timber

@RuntimePermissions
abstract class ImagePickHelperBase : BaseActivity() {

    /**
     * Null until an image is picked; each new pick replaces it, and uploadImageToParseAndCall
     * reads it.
     */
    var imageFile: ParseFile? = null

    /**
     * launchCamera reaches this through the dispatcher once the camera and both storage
     * permissions are granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openCamera() {

        EasyImage.openCamera(this, 0)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openGallery() {

        EasyImage.openGallery(this, 0)
    }

    /**
     * Allow resumes the pending permission request; Deny cancels it.
     */
    @OnShowRationale(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationaleForFile(request: PermissionRequest) {

        AlertDialog.Builder(this)
                .setMessage(getString(R.string.required_action_dialog_fragment_alert_dialog_permission_to_access_file))
                .setPositiveButton(getString(R.string.required_action_dialog_fragment_alert_dialog_allow_button)) { _, _ -> request.proceed() }
                .setNegativeButton(getString(R.string.required_action_dialog_fragment_alert_dialog_deny_button)) { _, _ -> request.cancel() }
                .show()
    }

    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showDeniedForFile() {

        getString(R.string.required_action_dialog_fragment_storage_permission_denied_toast).showAsToast()

    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showNeverAskForFile() {

        getString(R.string.required_action_dialog_fragment_allow_permission_for_storage_toast).showAsToast()

    }

    abstract fun showCapturedImage(file: File)


    /**
     * EasyImage turns the camera or gallery result into exactly one of the three callbacks below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("requestCode = %s , resultCode = %s , data = %s", requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                e?.printStackTrace()

            }

            override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
                // Only a camera capture leaves a reserved photo file behind when canceled, so that
                // file is deleted if it exists.
                if (source == EasyImage.ImageSource.CAMERA) {
                    val photoFile = EasyImage.lastlyTakenButCanceledPhoto(this@ImagePickHelperBase)
                    photoFile?.delete()
                }
            }

            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {

                if (imageFiles.isNotEmpty()) {
                    Timber.d("onImagesPicked imageFiles.isNotEmpty() = %s", imageFiles.isNotEmpty())

                    // Only the first file is used. It is compressed synchronously before the
                    // preview, and the compressed copy is kept for upload while the uncompressed
                    // original is shown.
                    compressFile(imageFiles.first())
                    showCapturedImage(imageFiles.first())

                } else
                    Timber.d("onImagesPicked imageFiles.isNotEmpty() = %s", imageFiles.isNotEmpty())

            }
        })
    }

    private fun compressFile(image: File) {
        // Compressor writes a smaller copy of the image to a new file, and the ParseFile wrapper
        // replaces any earlier pick.
        imageFile = ParseFile(Compressor(this).compressToFile(image))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The generated dispatcher matches requestCode and calls openCamera, openGallery or the
        // denied or never-ask handlers. Without this forwarding, granting a permission never opens
        // the picker.
        ImagePickHelperBasePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }


    fun launchCamera() {
        ImagePickHelperBasePermissionsDispatcher.openCameraWithCheck(this)
    }
    fun launchGallery(){
        ImagePickHelperBasePermissionsDispatcher.openGalleryWithCheck(this)

    }



    /**
     * A non-cancelable dialog blocks the screen during the upload. saveCall runs only after a
     * successful save, or right away when no image was picked.
     */
    fun uploadImageToParseAndCall(saveCall: () -> Unit) {
        val progressDialog = ProgressDialog(this)
        // Max 100 matches the percent values from ProgressCallback.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.max = 100
        progressDialog.setCancelable(false)
        progressDialog.show()

        if (imageFile != null) {
            // The dialog is dismissed before the result is checked, so it closes on success and on
            // failure. On failure, saveCall is skipped and the exception's message, if any, is
            // shown as a toast.
            imageFile!!.saveInBackground(SaveCallback {
                progressDialog.dismiss()
                if (it.isSuccess()) {
                    saveCall()
                } else it.message?.showAsToast()
            },  ProgressCallback{
                // Percent values from 0 to 100 go straight into the dialog, whose max is 100.
                progressDialog.progress = it
                Timber.i("uploadImageToParse percentDone = %s", it)
            })
        }
        else{
            progressDialog.dismiss()
            saveCall()
        }
    }



}

/**
 * A null file does nothing and leaves the view's current image as it is; otherwise Picasso shows
 * the placeholder until the file is loaded.
 */
fun ImageView.setImageUsingPicassoUsingFile(file: File?, placeholder: Int) {
    file?.let {
        Picasso.with(this.context).load(file)
                .placeholder(placeholder)
                .into(this)

    }
}
