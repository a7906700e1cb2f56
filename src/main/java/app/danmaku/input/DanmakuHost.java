/*
 * Callbacks through which a host shows, hides or receives overlay state.
 */
package app.danmaku.input;

public interface DanmakuHost {
    void onStateChange(boolean active, boolean enabled);

    void onHide();

    void onShow();
}
