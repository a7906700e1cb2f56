/*
 * Single-method callback that is handed a DatabaseHandler when invoked.
 */
package app.player.events;

import app.player.db.handler.DatabaseHandler;

public interface VideoEventListener {
    void onVideoEvent(DatabaseHandler handler);
}
