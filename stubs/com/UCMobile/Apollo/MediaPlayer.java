/*
 * Stand-in for the UC Apollo player SDK's MediaPlayer (a proprietary SDK served by no registry).
 * It is a thin wrapper over android.media.MediaPlayer: playback calls go straight through, and
 * listeners get this wrapper as their player. Options are stored, the playable duration comes
 * from the last buffering percentage, and the current frame is read with MediaMetadataRetriever.
 */
package com.UCMobile.Apollo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MediaPlayer {
    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private OnBufferingUpdateListener bufferingListener;
    private int bufferPercent;
    private Context sourceContext;
    private Uri sourceUri;
    private Map<String, String> sourceHeaders;

    /** The Android player needs no setup shared across instances. */
    public static void globalInitialization(Context context) {
    }

    public MediaPlayer(Context context) {
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this, percent);
            }
        });
    }

    /** Kept for the player's options; the Android player has none to pass them to. */
    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
        sourceContext = context;
        sourceUri = uri;
        sourceHeaders = headers;
        bufferPercent = 0;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public void reset() {
        player.reset();
        sourceContext = null;
        sourceUri = null;
        sourceHeaders = null;
        bufferPercent = 0;
    }

    public void release() {
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /** 0 until a source is set, as the Android player answers before it has one. */
    public int getDuration() {
        return sourceUri == null ? 0 : player.getDuration();
    }

    /** The buffered part of the duration, from the last buffering percentage, in milliseconds. */
    public int getPlayableDuration() {
        return (int) ((long) getDuration() * bufferPercent / 100);
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /** Selects the track at that index if it is an audio track; before prepare there are none. */
    public void setAudioTrack(int index) {
        android.media.MediaPlayer.TrackInfo[] tracks;
        try {
            tracks = player.getTrackInfo();
        } catch (IllegalStateException e) {
            return;
        }
        if (index >= 0 && index < tracks.length
                && tracks[index].getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            player.selectTrack(index);
        }
    }

    /** The frame of the data source at the current position, or null if it cannot be read. */
    public Bitmap getCurrentFrame() {
        if (sourceUri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = sourceUri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(sourceUri.toString(),
                        sourceHeaders != null ? sourceHeaders : new HashMap<String, String>());
            } else {
                retriever.setDataSource(sourceContext, sourceUri);
            }
            return retriever.getFrameAtTime(getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing more to free.
            }
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        player.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }
}
