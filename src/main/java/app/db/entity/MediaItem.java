/*
 * Shared field set for stored media items. It has no @Entity of its own; Photo and Video extend
 * it, and Room maps these inherited fields as columns of their own tables, so a change here alters
 * both tables' schemas. Every field is final except bucketName, which setBucketName can change
 * after construction.
 */
package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.PrimaryKey;

public class MediaItem {

  /**
   * With autoGenerate, an id of 0 on insert lets SQLite pick the next key, and any other value is
   * stored as given.
   */
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  public final long mediaId;

  @ColumnInfo(name = "uid")
  public final long userId;

  //Original file path
  @ColumnInfo(name = "oriPath")
  public final String originalPath;

  //Current media file path
  @ColumnInfo(name = "path")
  public final String path;

  @ColumnInfo(name = "name")
  public final String name;

  @ColumnInfo(name = "bucketName")
  public String bucketName;

  @ColumnInfo(name = "mimeType")
  public final String mimeType;

  @ColumnInfo(name = "width")
  public final int width;

  @ColumnInfo(name = "height")
  public final int height;

  @ColumnInfo(name = "bucketId")
  public final long bucketId;

  @ColumnInfo(name = "size")
  public final long size;

  @ColumnInfo(name = "createDate")
  public final long createDate;

  @ColumnInfo(name = "modifyDate")
  public final long modifyDate;

  @ColumnInfo(name = "addDate")
  public final long addDate;

  /**
   * Arguments are assigned in declared order. The subclass constructors pass their first fourteen
   * parameters straight through, so reordering them would silently swap same-typed values such as
   * width and height or the three dates.
   */
  public MediaItem(long mediaId, long userId, String originalPath, String path, String name, String bucketName, String mimeType, int width, int height, long bucketId, long size, long createDate, long modifyDate, long addDate) {
    this.mediaId = mediaId;
    this.userId = userId;
    this.originalPath = originalPath;
    this.path = path;
    this.name = name;
    this.bucketName = bucketName;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.bucketId = bucketId;
    this.size = size;
    this.createDate = createDate;
    this.modifyDate = modifyDate;
    this.addDate = addDate;
  }

  public final void setBucketName(String str) {
    bucketName = str;
  }

  public final long getBucketId() {
    return bucketId;
  }

  public final String getBucketName() {
    return bucketName;
  }

  public final long getCreateDate() {
    return createDate;
  }

  public final int getHeight() {
    return height;
  }

  public final long getMediaId() {
    return mediaId;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final long getModifyDate() {
    return modifyDate;
  }

  public final String getName() {
    return name;
  }

  public final String getOriginalPath() {
    return originalPath;
  }

  public final String getPath() {
    return path;
  }

  public final long getSize() {
    return size;
  }

  public final long getUserId() {
    return userId;
  }

  public final int getWidth() {
    return width;
  }

  public final long getAddDate() {
    return addDate;
  }

}
