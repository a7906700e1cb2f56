package player.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import app.player.BaseVideoPlayer;

import java.util.Map;

/**
 * A player that runs a web page in a PlayerWebView. Subclasses drive the page; this base keeps the
 * position (seekTime, in ms) and answers the VideoPlayer queries from the subclass's state.
 *
 * As in VideoPlayer, isBuffering tells whether the player can seek, isStopped whether it can seek
 * backward and isPrepared whether it can pause.
 */
public abstract class VideoPlayerBase extends BaseVideoPlayer {

    public PlayerWebView webView;
    /** Current or target position in milliseconds. */
    public int seekTime;

    public VideoPlayerBase(Context context, PlayerWebView webView) {
        super(context);
        this.webView = webView;
    }

    /** Whether a video is cued, playing, paused or buffering. */
    public abstract boolean isInPlaybackState();

    public abstract void setVideoId(String[] ids);

    public abstract void setOptions(Map<String, String> options);

    public abstract void setVolume(int volume);

    public abstract void requestFocus();

    public abstract Bitmap getCurrentFrame();

    public abstract void recycle();

    public abstract int getAudioSessionId();

    public abstract boolean canPause();

    public abstract boolean isLooping();

    public View getPlayerView() {
        return webView != null ? webView.getView() : null;
    }

    public View getView() {
        return getPlayerView();
    }

    @Override
    public int getCurrentPosition() {
        return seekTime;
    }

    @Override
    public void setSources(String[] urls) {
        setVideoId(urls);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        setOptions(headers);
    }

    /**
     * Loads the video at the current position: before the page is ready seekTo loads it, after
     * that it seeks.
     */
    @Override
    public void prepareAsync() {
        seekTo(seekTime);
    }

    /** The page scales the video itself; its view is only laid out again. */
    @Override
    public void setVideoLayout(int layout) {
        View view = getPlayerView();
        if (view != null) {
            view.requestLayout();
        }
    }

    @Override
    public int getLoadingPercentage() {
        return getBufferPercentage();
    }

    @Override
    public boolean isPrepared() {
        return canPause() && isInPlaybackState();
    }

    @Override
    public boolean isStopped() {
        return isInPlaybackState();
    }

    @Override
    public boolean isBuffering() {
        return isInPlaybackState();
    }

    @Override
    public Bitmap captureFrame() {
        return getCurrentFrame();
    }

    @Override
    public void close() {
        destroy();
    }

    /** Stopping moves the position back to the start. */
    public void stop() {
        seekTime = 0;
    }

    /**
     * Back to no video: position and duration are zero. The listeners stay, so the player can
     * load again.
     */
    @Override
    public void reset() {
        seekTime = 0;
        duration = 0;
        currentPosition = 0;
    }

    /** Frees the web view. */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
        }
    }
}
