/*
 * Gives default bodies to hooks of player.callback.PlayerCallback. That type is imported by name,
 * so it is the one implemented here, not the same-package media.player.core.PlayerCallback. Most
 * hooks do nothing and isReady reports false. Completion, seek and result events go to static
 * helpers in PlayerCallbacks and PlayerUtils, with this listener as the first argument. Subclasses
 * such as VideoPlayer override the hooks they need.
 */
package media.player.core;

import app.player.PlayerUtils;
import media.player.listener.PlayerCallbacks;
import player.callback.PlayerCallback;

public abstract class DefaultPlayerListener implements PlayerCallback {

    @Override
    public void onComplete() {
        // Completion is passed to PlayerCallbacks.onHide with this listener.
        PlayerCallbacks.onHide(this);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onSeek(int percent) {
        // The percent is handed to PlayerUtils.reportCode unchanged.
        PlayerUtils.reportCode(this, percent);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onRestore() {
    }

    @Override
    public void onResult(boolean result, String code) {
        // The result flag and code are passed on to PlayerUtils.reportError.
        PlayerUtils.reportError(this, result, code);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onReset() {
    }

    @Override
    public void onBuffer(int percent) {

    }

    @Override
    public void onProgress(int curPos, int duration) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStateChange(boolean playing, boolean ready) {

    }

    @Override
    public void onReversePortrait() {
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onExitFullScreen() {
    }
}
