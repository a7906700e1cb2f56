/*
 * Stand-in for the danmaku (bullet comment) rendering engine's GL set-up entry; the engine is a
 * separate library that no registry serves. It sets up the same stand-in as DanmakuSdk.
 */
package app.player.danmaku.core;

import android.content.Context;

import app.player.danmaku.sdk.DanmakuSdk;

public final class DanmakuEnvironment {
    private DanmakuEnvironment() {
    }

    public static void initialize(Context context) {
        DanmakuSdk.init();
    }
}
