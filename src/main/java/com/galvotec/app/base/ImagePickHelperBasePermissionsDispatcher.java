/*
 * Guards the camera and gallery actions of an ImagePickHelperBase with runtime permission checks.
 * Each WithCheck method runs the action at once or asks the system with request code 0 (camera) or
 * 1 (gallery). The target must forward its results to onRequestPermissionsResult, which runs the
 * action once permission is granted. Unlike the multiple-selection variant, no request state is
 * kept between the ask and the result, since openGallery here takes no argument to carry.
 */
package com.galvotec.app.base;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImagePickHelperBasePermissionsDispatcher {

    private static final int REQUEST_OPENCAMERA = 0;

    /**
     * When the system says a rationale is due, the target receives a request object whose proceed
     * asks again with code 0.
     */
    static void openCameraWithCheck(ImagePickHelperBase target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
            target.showRationaleForFile(new ImagePickHelperBasePermissionsDispatcher.OpenCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    private static final int REQUEST_OPENGALLERY = 1;

    /**
     * The gallery path has no rationale step; it either opens at once or goes straight to the
     * system dialog.
     */
    static void openGalleryWithCheck(ImagePickHelperBase target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENGALLERY)) {
            target.openGallery();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
        }
    }

    static void onRequestPermissionsResult(ImagePickHelperBase target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENCAMERA:
                // For apps targeting an SDK below 23, the current permission state decides, and a
                // camera denial gives the target no callback.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                }
                break;
            case REQUEST_OPENGALLERY:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENGALLERY)) {
                    target.showDeniedForFile();
                            return;
                }
                // Needs every entry granted, which means both storage permissions. A denial with
                // no rationale due counts as permanent and goes to showNeverAskForFile; any other
                // denial goes to showDeniedForFile.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openGallery();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENGALLERY)) {
                    target.showNeverAskForFile();
                } else {
                    target.showDeniedForFile();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the target weakly, so proceed does nothing once the target has been collected; cancel
     * has no effect.
     */
    private final static class OpenCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<ImagePickHelperBase> weakTarget;

        private OpenCameraPermissionRequest(ImagePickHelperBase target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ImagePickHelperBase target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * The camera path also needs both storage permissions, so all three must be granted before
     * openCamera runs.
     */
    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] PERMISSION_OPENGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ImagePickHelperBasePermissionsDispatcher() {
    }
}
