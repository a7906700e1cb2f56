/*
 * Player the layout manager drives and reads video and buffer sizes from.
 */
package video;

/**
 * 播放器控制接口
 */

public interface PlayerControl {
    void start();

    void pause();

    void stop();

    int getBufferPercentage();

    int getVideoWidth();

    int getVideoHeight();
}
