package app.player.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

/**
 * What the device and the player cores can do, and frame grabs from a media file for cores that
 * cannot read their own surface.
 */
public final class Capability {

    private static final String TAG = "QT_Capability";

    private Capability() {
    }

    /**
     * Whether the ExoPlayer core (type 1004) can run here; ExoPlayer needs Android 4.1 (API 16).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Whether a core of this type reports its first rendered frame itself: ExoPlayer (1004) always
     * does; the platform (1000) and Apollo (1003) players do through MEDIA_INFO_VIDEO_RENDERING_START
     * from Android 4.2 (API 17). Web players (2000 and up) never do.
     */
    public static boolean reportsFirstFrame(int playerType) {
        if (playerType == 1004) {
            return true;
        }
        if (playerType == 1000 || playerType == 1003) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        }
        return false;
    }

    /**
     * The frame nearest to msec milliseconds in the file or URL, or null.
     */
    public static Bitmap getFrameAt(String url, long msec) {
        return getFrameAtTime(url, msec * 1000L);
    }

    /**
     * The frame nearest to timeUs microseconds in the file or URL, or null when it cannot be read.
     */
    public static Bitmap getFrameAtTime(String url, long timeUs) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            return retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Logger.error(TAG, "getFrameAtTime failed url=" + url + " " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
    }
}
