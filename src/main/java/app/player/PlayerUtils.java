/*
 * Static reporting helpers that take a PlayerCallback destination; their bodies do nothing with
 * the arguments.
 */
package app.player;

import player.callback.PlayerCallback;

public final class PlayerUtils {

    public static void reportError(PlayerCallback destination, boolean preparing, String msg) {
    }

    public static void reportCode(PlayerCallback destination, int code) {
    }
}
