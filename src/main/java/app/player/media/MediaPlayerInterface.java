package app.player.media;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.Format;

import app.player.captions.ClosedCaptions;

import java.util.Map;

/**
 * One playback engine (ExoPlayer, android.media.MediaPlayer or Apollo) as PlayerEngine drives it.
 * Positions and durations are in milliseconds; every listener gets this wrapper as its player.
 */
public interface MediaPlayerInterface {

    /** onInfo code: the first video frame has been drawn (same value as MediaPlayer's). */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void setDataSource(Uri[] uris, Map<String, String> headers) throws Exception;

    void prepareAsync(boolean resetPosition);

    void start();

    void pause();

    void seekTo(int msec);

    /** Back to the idle state; a new data source can be set afterwards. */
    void reset();

    /** Frees the engine; it cannot be used afterwards. */
    void release();

    void setDisplay(SurfaceHolder holder);

    void setTextureView(TextureView textureView);

    /** Detaches the engine from its surface, e.g. when the surface is destroyed. */
    void releaseDisplay();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    int getBufferPercentage();

    boolean isSeekable();

    boolean isLooping();

    int getAudioSessionId();

    /** Format of the video track, or null when the engine cannot tell. */
    ClosedCaptions getVideoInfo();

    /** Format of the audio track, or null when the engine cannot tell. */
    ClosedCaptions getAudioInfo();

    /** A frame of the playing media near msec, or null. */
    Bitmap getFrameAt(String url, long msec);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnSubtitleListener(OnSubtitleListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnStateListener(OnStateListener listener);

    interface OnPreparedListener {
        void onPrepared(MediaPlayerInterface player);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerInterface player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerInterface player, int percent);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerInterface player, int what, int extra, String msg);
    }

    interface OnInfoListener {
        /** 701 buffering started, 702 buffering ended, MEDIA_INFO_VIDEO_RENDERING_START. */
        boolean onInfo(MediaPlayerInterface player, int what, int extra);

        /** The format of a loaded track changed (ExoPlayer only). */
        void onFormatChanged(Format format);

        /** Data started to arrive; isNetwork tells a network source from a local one. */
        void onTransferStart(boolean isNetwork, String scheme);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerInterface player, int width, int height, int rotationDegrees);
    }

    interface OnSubtitleListener {
        /** The size of the surface the engine renders into changed. */
        void onSurfaceSizeChanged(int width, int height);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerInterface player);
    }

    interface OnStateListener {
        /** The engine's audio session id became known. */
        void onStateChanged(int audioSessionId);
    }
}
