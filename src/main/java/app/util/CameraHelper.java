/*
 * Launches the system camera to save a photo into a new file under the public DCIM folder and
 * hands that file back when the result arrives. launchCamera records the file's path in the static
 * imagePath, and handleCameraResult reads and clears it, so only one capture can be pending at a
 * time; a second launch before the result replaces the first path. The request code given to the
 * camera must match the one handleCameraResult checks.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.valvatec.logic.ReLockHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CameraHelper {

    @Nullable
    public static String imagePath;
    public static final CameraHelper INSTANCE = new CameraHelper();

    public final void launchCamera(@NonNull Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Does nothing when no app can handle the capture intent or the file could not be created.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = createImageFile();
            if (photoFile != null) {
                Uri photoUri;
                // From API 24, file URIs cannot be handed to other apps, so a FileProvider content
                // URI is used, with the package name plus .fileProvider as its authority.
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", photoFile);
                } else {
                    photoUri = Uri.fromFile(photoFile);
                }

                imagePath = photoFile.getPath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // 9498 is the request code matched in handleCameraResult
                activity.startActivityForResult(takePictureIntent, 9498);
                ReLockHelper.INSTANCE.setAutoRelock(false);
            }
        }
    }

    @Nullable
    public final File handleCameraResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Both branches clear imagePath, so a cancelled or unrelated result does not leave a stale
        // path for the next call.
        if (requestCode == 9498 && resultCode == Activity.RESULT_OK && imagePath != null) {
            File image = new File(imagePath);
            imagePath = null;
            return image;
        } else {
            imagePath = null;
            return null;
        }
    }

    @Nullable
    @SuppressLint("SimpleDateFormat")
    public final File createImageFile() {
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss")
                        .format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir =
                Environment
                        .getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM
                        );

        File image = null;
        try {
            image =
                    File.createTempFile(
                            imageFileName,  /* prefix */
                            ".jpg",         /* suffix */
                            storageDir      /* directory */
                    );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
}
