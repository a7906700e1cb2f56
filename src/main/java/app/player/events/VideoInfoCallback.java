/*
 * Callback with setter-style methods for receiving a loaded VideoInfo, inserted row ids, and
 * single playback values such as position, rotation and width.
 */
package app.player.events;

import media.player.core.VideoInfo;

import java.util.List;

public interface VideoInfoCallback {
    void setVideoInfo(VideoInfo videoInfo);

    void setVideoId(long videoId);

    void setInsertedId(Long id);

    void setInsertedIds(List<Long> ids);

    void setCurrentIndex(int index);

    void setCurrentPosition(long position);

    void setRotation(int rotation);

    void setVideoWidth(int width);

    void setPosition(int position);
}
