/*
 * Stand-in for the danmaku (bullet comment) rendering engine's set-up entry; the engine is a
 * separate library that no registry serves. The stand-in draws with the platform Canvas and has
 * nothing to load, so init only records that it ran.
 */
package app.player.danmaku.sdk;

public final class DanmakuSdk {
    private static boolean initialized;

    private DanmakuSdk() {
    }

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
