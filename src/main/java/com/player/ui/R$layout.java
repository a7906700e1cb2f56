package com.player.ui;

/**
 * Layout of the player screen; the app's generated id of the same name.
 */
public final class R$layout {
    public static final int player_activity = com.flatfish.video.privacy.R.layout.player_activity;
}
