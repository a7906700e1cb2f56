/*
 * Saves a captured frame as a full-quality JPEG in the shared Pictures directory, passes its file
 * URI to a CaptureCallback on success, and returns a copy scaled to a fixed resource width.
 * captureScreen runs the sequence: name the file, compress, scale, recycle the input, then judge
 * success from the file on disk. buildConfig copies PlayerConfigImpl fields into a PlayOptions
 * builder and takes auto-play from isFullScreenMode instead of the config.
 */
package media.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.flatfish.video.privacy.R;

import app.player.report.PlayOptions;
import app.player.report.PlayerUtils;
import player.callback.PlayerCallback;
import common.ui.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenCapture {
    public interface CaptureCallback {
        void onCaptureSaved(String captureUrl);
    }

    /**
     * Creates the public Pictures directory when it is absent, so the FileOutputStream in
     * captureScreen has a parent to write into.
     */
    public static String getCaptureDir() {
        File saveDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }
        return saveDirectory.getPath();
    }

    public static boolean isFullScreenMode() {
        return PlayerUtils.isSupported();
    }

    /**
     * Once past the null check, originalBitmap is recycled in the finally block whether saving
     * works or not, so callers must not draw it afterwards; any failure returns null.
     */
    public static Bitmap captureScreen(Bitmap originalBitmap,
                                       Context context,
                                       CaptureCallback mCaptureCallBack) {
        Bitmap resultBitmap = null;

        if(originalBitmap == null || originalBitmap.isRecycled()) {
            ToastUtils.showToast(context, R.string.player_screen_capture_fail);
            return resultBitmap;
        }

        //save capture file
        File captureFile =
                new File(getCaptureDir(), "capture-"+ System.currentTimeMillis() +".jpg");
        // A leftover file with the same timestamped name is removed before writing.
        if(captureFile.exists()) {
            captureFile.delete();
        }

        FileOutputStream os = null;
        try{
            os = new FileOutputStream(captureFile);
            // Quality 100 keeps full JPEG quality; a false return is turned into an exception so
            // the catch below deletes the partial file.
            if (!originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                throw new IOException("compress failed");
            }
            os.flush();
            // Scaling happens here, before the finally block recycles the source, because
            // createBitmap reads the source pixels.
            resultBitmap = scaleBitmap(originalBitmap, context.getResources().getDimensionPixelSize(R.dimen.meme_img_w));
        }catch(Exception e){
            // Any failure, including one in scaling, removes the file, which the existence check
            // below then reports as a failed capture.
            captureFile.delete();
        } finally {
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }

            if(originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
        }

        boolean saveSuccess = false;
        // A failed compress() has deleted the file above; a file of 0 or 1 bytes counts as a
        // failure.
        if(captureFile.exists() && captureFile.length() > 1) {
            saveSuccess = true;
        }
        if(saveSuccess) {
            Uri captureUri = Uri.fromFile(captureFile);
            mCaptureCallBack.onCaptureSaved(captureUri.toString());
        } else {
            // On failure a scaled bitmap that was already created is dropped and null is returned,
            // so a result only comes with a saved file.
            ToastUtils.showToast(context, R.string.player_screen_capture_fail);
            if(captureFile.exists()) {
                captureFile.delete();
            }
            resultBitmap = null;
        }

        return resultBitmap;
    }

    /**
     * Scales uniformly so the result is exactly width pixels wide and keeps its aspect ratio: a
     * 1920x1080 frame with width 480 gets scale 0.25 and becomes 480x270. Filtering is on for
     * smoother downscaling, and any exception, such as a null bitmap, yields null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        float scaleWidth = 1.0F * width;
        Bitmap resultBitmap = null;
        try {
            float scale = scaleWidth / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return resultBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static PlayOptions buildConfig(PlayerConfigImpl params, PlayerCallback listener) {
        PlayOptions.Builder builder = new PlayOptions.Builder();
        builder.setListener(listener);
        builder.setType(params.playerType);
        builder.setUrls(params.urls);
        builder.setAutoPlay(isFullScreenMode());
        builder.setMute(params.playerContainerChange);
        builder.setLoop(params.orientationChange);
        builder.setFullScreen(params.orientationOpen);
        builder.setCache(params.orientationAuto);
        builder.setHeaders(params.httpHeaders);
        builder.setScheme(params.ccUrl);
        builder.setContainer(params.fullContainer);
        builder.setTitle(params.movieId);
        builder.setTimeout(params.position);
        builder.setSubtitle(params.checkType);
        builder.setFullScreen(params.orientationOpen);
        builder.setStartPosition(params.surfaceType);
        builder.setPreload(params.phoneStateChangeHandle);
        return builder.build();
    }
}
