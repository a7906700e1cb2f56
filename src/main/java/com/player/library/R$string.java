/*
 * Holds the Android resource identifier of this library's app_name string resource.
 */
package com.player.library;

public final class R$string {
  public static final int app_name = 2131755070;
}
