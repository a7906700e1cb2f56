package player.impl;

import android.view.View;

import app.player.VideoPlayer;

/**
 * Events of a web player as PlayerView handles them. One listener object is registered for all of
 * the web player's listener kinds; the default methods pass each of those callbacks on to the
 * event it stands for.
 */
public interface PlayerEventListener extends VideoPlayer.PreparedListener, VideoPlayer.InfoListener,
        VideoPlayer.BufferingListener, VideoPlayer.StateListener, VideoPlayer.SurfaceListener,
        VideoPlayer.ReleaseListener {

    /** The video is cued after loading; start tells whether it is to play. */
    boolean onPrepared(VideoPlayer controller, boolean start);

    void onEnterFullScreen(View fullscreen);

    void onExitFullScreen();

    boolean onError(VideoPlayer controller, int what, Object extra);

    /** Playback was asked to start. */
    void onStart(VideoPlayer controller);

    void onBufferingUpdate(int level);

    void onCompletion(VideoPlayer controller);

    /** Playback started for the first time: the first frame is on screen. */
    void onBufferFailed();

    void onPause(VideoPlayer controller);

    void onBufferingStart();

    void onBufferingEnd();

    void onDestroy();

    /** Playback is running. */
    void onPlay(VideoPlayer controller);

    /** The first state change after loading. */
    @Override
    default boolean onBufferingChanged(VideoPlayer player, boolean buffering) {
        return onPrepared(player, buffering);
    }

    /** The web player reports its errors as info 1002. */
    @Override
    default boolean onInfo(VideoPlayer player, int what, Object extra) {
        return onError(player, what, extra);
    }

    /** start() was called. */
    @Override
    default void onComplete(VideoPlayer player) {
        onStart(player);
    }

    /** Buffering started. */
    @Override
    default void onStart() {
        onBufferingStart();
    }

    /** Buffering ended. */
    @Override
    default void onStop() {
        onBufferingEnd();
    }

    /** The first time the video plays. */
    @Override
    default void onPause() {
        onBufferFailed();
    }

    /** The video entered the playing state. */
    @Override
    default void onPrepared(VideoPlayer player) {
        onPlay(player);
    }

    /** The video was paused. */
    @Override
    default void onError(VideoPlayer player) {
        onPause(player);
    }

    @Override
    default void onProgress(int position) {
        onBufferingUpdate(position);
    }

    @Override
    default void onViewAttached(View view) {
        onEnterFullScreen(view);
    }

    @Override
    default void onViewDetached() {
        onExitFullScreen();
    }

    @Override
    default void onRelease() {
        onDestroy();
    }
}
