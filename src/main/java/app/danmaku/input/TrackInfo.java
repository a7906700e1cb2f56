/*
 * Plain fields for one track: index, label, url and duration.
 */
package app.danmaku.input;

public class TrackInfo {
    public int index;
    public String label;
    public String url;
    public long duration;
}
