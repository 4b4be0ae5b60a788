/*
 * Base activity for screens with several image slots. Each registered view opens the gallery on
 * click once the storage permissions are granted, and the result comes back to the view whose
 * index matches the request type. A pick is compressed, shown in its view and kept in pickedFiles
 * until uploaded. uploadImagesToParseAndCall then uploads the kept files one at a time and runs
 * the caller's save once all have succeeded. Permission checks go through
 * ImagePickHelperBaseMultiplePermissionsDispatcher, which needs onRequestPermissionsResult
 * forwarded to it.
 */
package com.galvotec.app.base

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageView
import com.parse.ParseFile
import com.parse.SaveCallback
import com.galvotec.app.R
import com.galvotec.app.fragments.BaseActivity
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

/**
 * Like ImagePickHelperBase, but for several image views: each view registered with
 * launchGalleryAndSetImageForView picks its own image, whose gallery type is the view's index.
 * uploadImagesToParseAndCall uploads the picks and leaves each ParseFile in its view's tag.
 */
@RuntimePermissions
abstract class ImagePickHelperBaseMultiple : BaseActivity() {

    /**
     * Registered views in order; a view's index is the gallery request type that routes a result
     * back to it.
     */
    private val imageViews = mutableListOf<ImageView>()

    /**
     * The compressed pick of each view that is not uploaded yet.
     */
    private val pickedFiles = mutableMapOf<ImageView, File>()

    /**
     * Views must be registered in a fixed order: the first gets type 0, the second type 1. A view
     * registered twice gets a second type, and either type sets that same view.
     */
    fun launchGalleryAndSetImageForView(imageView: ImageView) {
        val type = imageViews.size
        imageViews.add(imageView)
        // The click goes through the dispatcher, which asks for storage permissions and calls
        // openGallery only once they are granted.
        imageView.setOnClickListener { ImagePickHelperBaseMultiplePermissionsDispatcher.openGalleryWithCheck(this, type) }
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openGallery(type: Int) {
        EasyImage.openGallery(this, type)
    }

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openCamera() {
        // Request type 0, so a camera result always goes to the first registered view.
        EasyImage.openCamera(this, 0)
    }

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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, object : DefaultCallback() {
            override fun onImagesPicked(imageFiles: List<File>, source: EasyImage.ImageSource?, type: Int) {
                // A type with no registered view is ignored.
                val imageView = imageViews.getOrNull(type) ?: return
                // Only the first picked file is used, and the compressed copy is the one kept and
                // later uploaded.
                val file = Compressor(this@ImagePickHelperBaseMultiple).compressToFile(imageFiles.first())
                // A new pick for the same view replaces the earlier one, so only the latest is
                // uploaded.
                pickedFiles[imageView] = file
                imageView.setImageUsingPicassoUsingFile(file, R.drawable.ic_photo_camera)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the dispatcher can call the permission-guarded method or the denial
        // handlers.
        ImagePickHelperBaseMultiplePermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Uploads the picks one after another, then calls saveCall. A failed upload shows its message
     * and skips saveCall; the picks already uploaded are not uploaded again on the next call.
     */
    fun uploadImagesToParseAndCall(saveCall: () -> Unit) {
        // With nothing left, saveCall runs at once; with no picks at all it runs without any
        // loading shown. With two picks, the first key is uploaded and removed, the recursive call
        // uploads the second, and the third call finds the map empty and saves.
        val imageView = pickedFiles.keys.firstOrNull() ?: return saveCall()
        val parseFile = ParseFile(pickedFiles.getValue(imageView))
        showLoading()
        parseFile.saveInBackground(SaveCallback { e ->
            if (e.isSuccess()) {
                // The uploaded file stays in the view's tag for saveCall to read.
                imageView.tag = parseFile
                // Removed only after success, so a failed file stays queued for the next call.
                pickedFiles.remove(imageView)
                uploadImagesToParseAndCall(saveCall)
            } else {
                showLoading(false)
                e?.message?.showAsToast()
            }
        })
    }
}
