package app.player;

/**
 * Both methods have empty bodies, so calling them has no effect.
 */
public final class PlayerUtils {

    public static void reportError(PlayerControl destination, boolean preparing, String msg) {
    }

    public static void reportCode(PlayerControl destination, int code) {
    }
}
