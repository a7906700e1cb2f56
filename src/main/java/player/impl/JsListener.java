package player.impl;

/**
 * Receives the events the player page sends from JavaScript: an action name and its data.
 */
public interface JsListener {
    /** True when the event was taken. */
    boolean onJsEvent(String action, String data);
}
