// Stand-in for EasyImage (not served here): camera and gallery picks through the system's own intents, written from the app's calls
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class EasyImage {

    public enum ImageSource {
        CAMERA, GALLERY
    }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    // Only the lower 16 bits may be used by a FragmentActivity's request codes.
    private static final int REQUEST_CAMERA = 0x7e01;
    private static final int REQUEST_GALLERY = 0x7e02;
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_TYPE = "type";

    private EasyImage() {
    }

    /** The camera writes to a file in the cache dir, shared through the manifest's FileProvider. */
    public static void openCamera(Activity activity, int type) {
        File photo = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        preferences(activity).edit().putString(KEY_PHOTO, photo.getPath()).putInt(KEY_TYPE, type).apply();
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        preferences(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Answers only this class's own request codes; a gallery pick is copied into a cache file. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        ImageSource source = requestCode == REQUEST_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        int type = preferences(activity).getInt(KEY_TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        File image;
        try {
            image = source == ImageSource.CAMERA ? takenPhoto(activity) : copyToCache(activity, data);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        // This stub always delivers exactly one file, while the library can return several gallery
        // picks when multiple selection is enabled in its configuration.
        callbacks.onImagesPicked(Collections.singletonList(image), source, type);
    }

    /** The file of the last camera request, or null when the camera wrote none. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = preferences(context).getString(KEY_PHOTO, null);
        return path != null && new File(path).exists() ? new File(path) : null;
    }

    private static File takenPhoto(Context context) throws IOException {
        File photo = lastlyTakenButCanceledPhoto(context);
        if (photo == null) {
            throw new FileNotFoundException("The camera saved no photo");
        }
        return photo;
    }

    private static File copyToCache(Context context, Intent data) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new FileNotFoundException("The gallery returned no image");
        }
        File image = new File(context.getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException("Cannot read " + uri);
            }
            try (OutputStream out = new FileOutputStream(image)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            }
        }
        return image;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("easyimage", Context.MODE_PRIVATE);
    }
}
