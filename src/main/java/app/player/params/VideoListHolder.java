package app.player.params;

import java.util.List;

import media.player.core.VideoInfo;

/**
 * Holds the play list between PlayerLauncher, which stores it before opening the player page, and
 * the page's VideoListManager, which reads it. The list is too large to travel in the Intent.
 */
public final class VideoListHolder {

    private static final VideoListHolder INSTANCE = new VideoListHolder();

    private volatile List<VideoInfo> videoList;

    private VideoListHolder() {
    }

    public static VideoListHolder getInstance() {
        return INSTANCE;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }
}
