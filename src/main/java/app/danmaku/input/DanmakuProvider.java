/*
 * Supplies playback position and status, and accepts loaded danmaku data.
 */
package app.danmaku.input;

public interface DanmakuProvider {
    long getPosition();

    int getStatus();

    void setData(DanmakuData data);
}
