/*
 * Guards the gallery and camera actions of an ImagePickHelperBaseMultiple with runtime permission
 * checks. Each WithCheck method runs the action at once when permission is held, or asks the
 * system with request code 2 (gallery) or 3 (camera). The target must forward its permission
 * results to onRequestPermissionsResult, which completes the action or reports the denial. The
 * gallery path keeps its pending request, including the chosen type, in a static field between the
 * ask and the result. The camera path can first pass a retry object to the target for a rationale.
 */
package com.galvotec.app.base;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ImagePickHelperBaseMultiplePermissionsDispatcher {

    /**
     * Holds the one gallery request awaiting a result, so the chosen type survives until
     * onRequestPermissionsResult. A second call before the result replaces it, and the target is
     * held only through a WeakReference.
     */
    private static GrantableRequest PENDING_OPENGALLERY;

    /**
     * With permission already held, the gallery opens immediately. Otherwise the request is stored
     * and the system dialog is shown with code 2; this path has no rationale step.
     */
    static void openGalleryWithCheck(ImagePickHelperBaseMultiple target, int type) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENGALLERY)) {
            target.openGallery(type);
        } else {
            ImagePickHelperBaseMultiplePermissionsDispatcher.PENDING_OPENGALLERY = new ImagePickHelperBaseMultiplePermissionsDispatcher.OpenGalleryPermissionRequest(target, type);
            ActivityCompat.requestPermissions(target, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
        }
    }

    /**
     * Lets onRequestPermissionsResult tell camera results apart from gallery results, which use
     * code 2.
     */
    private static final int REQUEST_OPENCAMERA = 3;

    /**
     * Has three outcomes: open the camera at once, let the target explain via showRationaleForFile
     * with a request object whose proceed asks again, or ask the system directly.
     */
    static void openCameraWithCheck(ImagePickHelperBaseMultiple target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENCAMERA)) {
            target.showRationaleForFile(new ImagePickHelperBaseMultiplePermissionsDispatcher.OpenCameraPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    /**
     * Must be called from the target's permission-result callback with the same request codes;
     * unknown codes are ignored.
     */
    static void onRequestPermissionsResult(ImagePickHelperBaseMultiple target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENGALLERY:
                // For apps targeting an SDK below 23, the grant array is not consulted and the
                // current permission state decides.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENGALLERY)) {
                    target.showDeniedForFile();
                            return;
                }
                // Succeeds only when every requested permission was granted, which for the gallery
                // means both storage permissions.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (ImagePickHelperBaseMultiplePermissionsDispatcher.PENDING_OPENGALLERY != null) {
                        ImagePickHelperBaseMultiplePermissionsDispatcher.PENDING_OPENGALLERY.grant();
                    }
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENGALLERY)) {
                    target.showNeverAskForFile();
                } else {
                    target.showDeniedForFile();
                }
                // Reached after both a grant and a denial, so a stale request is not granted by a
                // later result.
                ImagePickHelperBaseMultiplePermissionsDispatcher.PENDING_OPENGALLERY = null;
                break;
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
                    return;
                }
                // A camera denial gives the target no callback; only a full grant opens the
                // camera.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the target during the rationale step; cancel has no effect.
     */
    private final static class OpenCameraPermissionRequest implements PermissionRequest {

        private final WeakReference<ImagePickHelperBaseMultiple> weakTarget;

        private OpenCameraPermissionRequest(ImagePickHelperBaseMultiple target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ImagePickHelperBaseMultiple target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Carries the gallery type across the permission round trip: grant opens with it and cancel
     * reports a denial. Each method does nothing if the target has been collected.
     */
    private final static class OpenGalleryPermissionRequest implements GrantableRequest {

        private final WeakReference<ImagePickHelperBaseMultiple> weakTarget;
        private final int type;

        private OpenGalleryPermissionRequest(ImagePickHelperBaseMultiple target, int type) {
            this.weakTarget = new WeakReference<>(target);
            this.type = type;
        }

        @Override
        public void proceed() {
            ImagePickHelperBaseMultiple target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENGALLERY, REQUEST_OPENGALLERY);
        }

        @Override
        public void cancel() {
            ImagePickHelperBaseMultiple target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForFile();
        }

        @Override
        public void grant() {
            ImagePickHelperBaseMultiple target = weakTarget.get();
            if (target == null) return;
            target.openGallery(type);
        }
    }

    private static final String[] PERMISSION_OPENGALLERY = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The camera path also needs both storage permissions, so all three must be granted.
     */
    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final static int REQUEST_OPENGALLERY = 2;

    private ImagePickHelperBaseMultiplePermissionsDispatcher() {
    }
}
