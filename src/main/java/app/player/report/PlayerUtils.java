/*
 * Static helpers used around playback: init, initPlatform and isSupported forward to library-path
 * setup, platform setup and a capability check, checkStoragePermission yields the permission code
 * sent with play_error, and extractSuffixes derives the file extensions of the video and audio
 * urls for the report events.
 */
package app.player.report;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.PermissionChecker;

import app.player.util.Capability;
import app.player.util.PlatformInit;
import player.apollo.ApolloLoader;

/**
 * the utils to init play sdk
 */
public class PlayerUtils {

    public static void init(Context context) {
        ApolloLoader.configureLibraryPath(context);
    }

    /**
     * Returns 0 below Android M, the same value as PermissionChecker.PERMISSION_GRANTED; from M on
     * it checks reading external storage against the application context.
     */
    public static int checkStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        return PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void initPlatform(Context context) {
        PlatformInit.init(context);
    }

    public static boolean isSupported() {
        return Capability.isSupported();
    }

    /**
     * Returns null for a null or empty array; otherwise each suffix is the text after the last
     * dot, cut at the first "?". For example "a/b.mp4?x=1" gives "mp4", a url without a dot gives
     * "", and a trailing dot also gives "" because split drops trailing empty strings. The audio
     * suffix stays "" without a second url.
     */
    public static Pair<String, String> extractSuffixes(String[] urls) {
        if (urls == null || urls.length == 0)
            return null;
        String videoSuffix = "";
        String[] videoSplit = urls[0].split("\\.");
        if (videoSplit.length > 1) {
            videoSuffix = videoSplit[videoSplit.length - 1];
            if (!TextUtils.isEmpty(videoSuffix) && videoSuffix.contains("?")) {
                videoSuffix = videoSuffix.substring(0, videoSuffix.indexOf("?"));
            }
        }
        String audioSuffix = "";
        if (urls.length > 1) {
            String[] videoAudio = urls[1].split("\\.");
            if (videoAudio.length > 1) {
                audioSuffix = videoAudio[videoAudio.length - 1];
                if (!TextUtils.isEmpty(audioSuffix) && audioSuffix.contains("?")) {
                    audioSuffix = audioSuffix.substring(0, audioSuffix.indexOf("?"));
                }
            }
        }
        return Pair.create(videoSuffix, audioSuffix);
    }
}
