/*
 * Contract for controlling a playback session: commands such as prepare, pause, resume, seek,
 * stop, volume and window position, plus hooks for size changes, seek completion, first frame and
 * completion.
 */
package app.player;

public interface PlaybackController {
    void prepare();

    void setVolume(int volume);

    void setWindow(int left, int top);

    void logEvent(boolean isEnd, String msg);

    boolean handleEvent(int what, int arg1, String msg);

    void pause();

    void seek(int position);

    void onVideoSizeChanged(int width, int height);

    void stop();

    void resume();

    void setRepeatMode(int mode);

    boolean isCompleted();

    void onSeekComplete();

    void onWebViewPlaying();

    int getCurrState();

    void onRenderedFirstFrame();

    boolean isVid();

    void onCompletion();
}
