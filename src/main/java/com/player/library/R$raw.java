/*
 * Holds the Android resource identifier of the raw resource named ytplayer.
 */
package com.player.library;

public final class R$raw {
  public static final int ytplayer = 2131689473;
}
