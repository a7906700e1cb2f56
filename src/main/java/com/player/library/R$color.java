/*
 * Holds the Android resource identifier of the player_core_bg color resource.
 */
package com.player.library;

public final class R$color {
  public static final int player_core_bg = 2131034281;
}
