package media.player.core;

/**
 * 供外部监听播放器的事件
 */
public interface PlayerEventListener {

    /**
     * 播放错误
     *
     * @param what  错误的类型
     * @param msg   错误的描述
     */
    void onPlayerError(int what, int extra, String msg);

    /**
     * 视频播放完成
     */
    void onCompletion();

    /**
     * 首帧渲染完成
     */
    void onRenderedFirstFrame();

    void onPhoneStateChanged(int state);

    /**
     * VideoPlayer returns false for this when no listener is set.
     */
    boolean isPlayingAllowed();

    void switchVideo(int requestCode, VideoInfo videoInfo);
}
