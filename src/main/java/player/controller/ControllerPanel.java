/*
 * Adds to the player view contract a query for whether the playback controls are currently
 * displayed.
 */
package player.controller;

import app.player.view.PlayerView;

public interface ControllerPanel extends PlayerView {
    boolean isControlsShowing();
}
