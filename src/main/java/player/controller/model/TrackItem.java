/*
 * Holds one selectable track entry as a display label and its index.
 */
package player.controller.model;

public class TrackItem {
    public String label;
    public int index;
}
