/*
 * Describes one local video, both as a Room row in the PlayerVideoInfo table and as the in-memory
 * object PlayerPresenter fills and saves. Only videoId, path, currentPosition, videoWidth,
 * videoHeight and rotationDegrees are stored; title, duration and fallbackPath are @Ignore fields
 * that exist only in memory. Two instances are equal when their paths match, with null and empty
 * treated alike.
 */
package media.player.core;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**播放的视频信息*/
@Entity(tableName = "PlayerVideoInfo")
public class VideoInfo implements Serializable {

    @PrimaryKey
    @ColumnInfo(name = "videoid")
    public long videoId;

    @ColumnInfo(name = "path")
    public String path;

    @Ignore
    public String title;

    @ColumnInfo(name = "current_position")
    public long currentPosition;

    @Ignore
    public long duration;

    @Ignore
    public String fallbackPath;

    @ColumnInfo(name = "video_width")
    public int videoWidth;

    @ColumnInfo(name = "video_height")
    public int videoHeight;

    @ColumnInfo(name = "rotation_degrees")
    public int rotationDegrees = -1;


    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public void setRotationDegrees(int rotation) {
        this.rotationDegrees = rotation;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long position) {
        this.currentPosition = position;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getFallbackPath() {
        return fallbackPath;
    }

    public void setFallbackPath(String fallbackPath) {
        this.fallbackPath = fallbackPath;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getTitle() {
        return title;
    }

    //设置播放路径
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Examples: paths null and "" are equal, and two records with path /v/a.mp4 are equal
        // whatever their ids; an object that is not a VideoInfo falls back to identity.
        if (o instanceof VideoInfo) {
            VideoInfo old = (VideoInfo) o;
            if (TextUtils.isEmpty(old.getPath()) && TextUtils.isEmpty(this.getPath())) {
                return true;
            }
            return TextUtils.equals(old.getPath(), this.getPath());
        } else {
            return super.equals(o);
        }
    }

    @Override
     public int hashCode() {
        // One value for every instance keeps equal objects at equal hash codes under the
        // path-based equals.
        return 0;
    }



    public void setBufferPosition(long totalBufferDuration) {

    }

    public void setErrorMessage(String errorMessage) {

    }

    public void setPlayState(int stateEnd) {

    }

    public void setSourceUrl(String videoId) {

    }
}
