package app.player.media;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;

import app.player.android.AndroidMediaPlayer;
import app.player.captions.ClosedCaptions;

/**
 * Track formats and the audio session for engines that have no listener of their own for them
 * (the platform and Apollo players).
 */
public final class PlayerHelper {

    private PlayerHelper() {
    }

    /**
     * The video track: its size from the engine and, for the platform player, the codec from its
     * track list. Null before the size is known.
     */
    public static ClosedCaptions getMediaInfo(MediaPlayerInterface player) {
        if (player == null || player.getVideoWidth() <= 0 || player.getVideoHeight() <= 0) {
            return null;
        }
        ClosedCaptions info = new ClosedCaptions();
        info.width = player.getVideoWidth();
        info.height = player.getVideoHeight();
        MediaFormat format = findTrackFormat(player, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        if (format != null) {
            info.sampleMimeType = format.getString(MediaFormat.KEY_MIME);
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                info.frameRate = readNumber(format, MediaFormat.KEY_FRAME_RATE);
            }
        }
        return info;
    }

    /**
     * The audio track of the platform player (codec, sample rate, channels, language), or null
     * when the engine has no track list to read.
     */
    public static ClosedCaptions getTrackInfo(MediaPlayerInterface player) {
        MediaFormat format = findTrackFormat(player, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        if (format == null) {
            return null;
        }
        ClosedCaptions info = new ClosedCaptions();
        info.sampleMimeType = format.getString(MediaFormat.KEY_MIME);
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            info.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            info.channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (format.containsKey(MediaFormat.KEY_LANGUAGE)) {
            info.language = format.getString(MediaFormat.KEY_LANGUAGE);
        }
        return info;
    }

    /**
     * Reports the engine's audio session to the listener at once when it is already known (the
     * platform player has one from its creation); a session id of 0 means none.
     */
    public static void setOnStateListener(MediaPlayerInterface player,
                                          MediaPlayerInterface.OnStateListener listener) {
        if (player == null || listener == null) {
            return;
        }
        int audioSessionId = player.getAudioSessionId();
        if (audioSessionId != 0) {
            listener.onStateChanged(audioSessionId);
        }
    }

    private static MediaFormat findTrackFormat(MediaPlayerInterface player, int trackType) {
        if (!(player instanceof AndroidMediaPlayer) || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        MediaPlayer mediaPlayer = ((AndroidMediaPlayer) player).mediaPlayer;
        if (mediaPlayer == null) {
            return null;
        }
        try {
            for (MediaPlayer.TrackInfo track : mediaPlayer.getTrackInfo()) {
                if (track != null && track.getTrackType() == trackType) {
                    return track.getFormat();
                }
            }
        } catch (RuntimeException e) {
            // getTrackInfo throws in the idle and error states; the format is then unknown
        }
        return null;
    }

    private static float readNumber(MediaFormat format, String key) {
        try {
            return format.getInteger(key);
        } catch (ClassCastException e) {
            return format.getFloat(key);
        }
    }
}
