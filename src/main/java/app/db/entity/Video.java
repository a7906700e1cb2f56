/*
 * Room entity for the p_video table, holding every MediaItem column plus duration and resolution.
 */
package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * As in p_photo, a unique index on name and oriPath rejects a second video with the same name from
 * the same original path.
 */
@Entity(
    tableName = "p_video",
    indices = {@Index(value = {"name", "oriPath"}, unique = true)}
)
public final class Video extends MediaItem {
  @ColumnInfo(name = "duration")
  public final long duration;

  @ColumnInfo(name = "resolution")
  public final String resolution;

  public Video(long mediaId, long userId, String originalPath, String path, String name, String bucketName, String mimeType, int width, int height, long bucketId, long size,
               long createDate, long modifyDate, long addDate, long duration, String resolution) {
    // The first fourteen arguments go to MediaItem in its own order, and only duration and
    // resolution are kept here.
    super(mediaId, userId, originalPath, path, name, bucketName, mimeType, width, height, bucketId, size, createDate, modifyDate, addDate);
    this.duration = duration;
    this.resolution = resolution;
  }

  public final long getDuration() {
    return duration;
  }

  public final String getResolution() {
    return resolution;
  }
}
