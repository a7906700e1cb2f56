package app.player.view;

/**
 * Marker for plugins added to a {@link PlayerView}.
 */
public interface PlayerPlugin {
}
