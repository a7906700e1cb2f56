/*
 * Plain data holder for a danmaku batch passed to setData.
 */
package app.danmaku.input;

import java.util.HashMap;

public class DanmakuData {
    public long startTime;
    public HashMap<String, TrackInfo> segments;
    public int count;
    public int type;
    public long endTime;
}
