package media.player.listener;

import player.callback.PlayerCallback;

/**
 * Shared handling for PlayerCallback implementations.
 */
public final class PlayerCallbacks {

    private PlayerCallbacks() {
    }

    /**
     * When buffering has ended, whatever the listener shows over the video is hidden.
     */
    public static void onHide(PlayerCallback listener) {
        if (listener != null) {
            listener.onHide();
        }
    }
}
