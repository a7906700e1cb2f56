package com.player.feature;

/**
 * Colour of the fast-forward ripple; the app's generated id of the same name.
 */
public final class R$color {
    public static final int white_10_p = com.flatfish.video.privacy.R.color.white_10_p;
}
