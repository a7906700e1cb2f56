package player.callback;

/**
 * Playback events the player manager passes on to the player that owns it, and the questions it
 * asks that player. Sizes, positions and durations are ints in milliseconds.
 */
public interface PlayerCallback {

    /** A playback error; true when it has been handled. */
    boolean handleMessage(int what, int extra, String msg);

    /** Whether the Apollo core is installed, which allows switching from ExoPlayer to it. */
    boolean isApolloAvailable();

    boolean isReady();

    /** The media is prepared; position is where playback starts. */
    void onPrepared(int position);

    /** Buffering started. */
    void onStart();

    /** Buffering ended. */
    void onComplete();

    /** Playback reached the end. */
    void onReset();

    void onRenderedFirstFrame();

    /** A seek completed. */
    void onStop();

    void onSeek(int percent);

    void onVideoSize(int width, int height);

    void onSizeChanged(int width, int height);

    void onProgress(int what, int extra);

    /** Buffering progress in percent. */
    void onBuffer(int percent);

    /** The video surface changed. */
    void onRelease();

    /** Playback paused. */
    void onRestore();

    /** Playback started or resumed. */
    void onDetach();

    void onAttach();

    /** Data started to arrive from a network or local source. */
    void onResult(boolean isNetwork, String scheme);

    void onHide();

    void onStateChange(boolean active, boolean enabled);

    void onPhoneStateChanged(int focusChange);

    void switchToPortrait();

    void onReversePortrait();

    void switchToLandscape();

    void switchToReverseLandscape();

    void onEnterFullScreen();

    void onExitFullScreen();
}
