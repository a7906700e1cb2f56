/*
 * Room entity for the p_photo table, holding every MediaItem column plus an orientation column.
 */
package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * The unique index on name and oriPath rejects a second photo with the same name from the same
 * original path.
 */
@Entity(
    tableName = "p_photo",
    indices = {
        @Index(value = {"name", "oriPath"}, unique = true)
    }
)
public final class Photo extends MediaItem {
  @ColumnInfo(name = "orientation")
  public final int orientation;

  public Photo(long mediaId, long userId, String originalPath, String path, String name, String bucketName, String mimeType, int width, int height, long bucketId, long size, long createDate, long modifyDate, long addDate, int orientation) {
    // The shared fields go to MediaItem in its own order, and only orientation is kept here.
    super(mediaId, userId, originalPath, path, name, bucketName, mimeType, width, height, bucketId, size, createDate, modifyDate, addDate);
    this.orientation = orientation;
  }

  public final int getOrientation() {
    return orientation;
  }
}
