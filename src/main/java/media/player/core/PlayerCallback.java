/*
 * Callback VideoListManager fires after playNeighbor moves the current index.
 */
package media.player.core;

public interface PlayerCallback {
    void onPlayerStateChanged();
}
