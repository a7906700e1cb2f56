/*
 * Holds one parsed subtitle entry: the time value from its SYNC Start attribute and its plain
 * display text.
 */
package subtitle;

/**
 * 字幕内容
 *
 */
public class Cue implements SubtitleItem {

    public long time;//字幕播放出现时间
    public String text;//字幕内容

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

}
