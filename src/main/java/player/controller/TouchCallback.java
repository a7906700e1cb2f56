/*
 * Receives gesture events from the touch layer, such as taps, swipes, long presses, seek start and
 * end with progress, and volume changes, and lets the receiver enable or disable brightness, audio
 * and seek gestures.
 */
package player.controller;

public interface TouchCallback {
    void showVolume(float volume);

    void onTouchEnd();
    void onLongPress();
    boolean isScreenLocked();
    void onSeekStart();
    void onSeekEnd();
    void showSeekProgress(int duration, long seekPos);
    void onDoubleTap();
    void onPlayPause();
    void onTap();

    void onSwipeScroll(int x, int y);
    void setControlsEnabled(boolean brightness, boolean audio, boolean seek);
    void syncPlayState();
}
