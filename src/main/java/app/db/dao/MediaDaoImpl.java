/*
 * Stores, updates, deletes and reads photo rows in p_photo and video rows in p_video through a
 * Room RoomDatabase. The constructor builds adapters once, and each adapter pairs an SQL statement
 * with a bind method that maps entity getters to numbered parameters. The insert, delete and
 * update methods run one adapter inside their own transaction. The bucket and uid queries bind
 * their arguments into a pooled RoomSQLiteQuery, map every row, then close the cursor and release
 * the statement. findPhotoRaw and findVideoRaw run a query the caller builds, map only its first
 * row, and use photoFromCursor or videoFromCursor, which accept results that lack some columns.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.Photo;
import app.db.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MediaDao over one RoomDatabase. All fields are final and set once in the constructor,
 * so every call uses the same adapter instances. Both entities share the same base columns (id,
 * uid, paths, name, bucket, mime type, size, dimensions and three dates); videos add duration and
 * resolution in front of them.
 */
public final class MediaDaoImpl implements MediaDao {
  /**
   * Every query, transaction and adapter in this class goes through this database; it is handed to
   * each adapter so each one compiles its statement against it.
   */
  public final RoomDatabase __db;

  /**
   * Runs INSERT OR IGNORE, so a row that breaks the primary key or another uniqueness rule is
   * skipped instead of throwing; insertPhoto reports that case through its returned id.
   */
  public final EntityInsertionAdapter<Photo> __insertionAdapterOfPhoto;

  public final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  /**
   * Deletes by id alone, so only the Photo's mediaId matters; all other fields of the passed
   * object are ignored.
   */
  public final EntityDeletionOrUpdateAdapter<Photo> __deletionAdapterOfPhoto;

  public final EntityDeletionOrUpdateAdapter<Video> __deletionAdapterOfVideo;

  /**
   * Rewrites every column of the row whose id equals the Photo's mediaId; used by updatePhotos.
   */
  public final EntityDeletionOrUpdateAdapter<Photo> __updateAdapterOfPhoto;

  public final EntityDeletionOrUpdateAdapter<Video> __updateAdapterOfVideo;

  /**
   * Only builds the adapters and their SQL text; no statement runs here, so the constructor does
   * no database work that could fail on schema errors.
   */
  public MediaDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhoto = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a mediaId of 0 into NULL. When id is the table's integer primary key,
        // SQLite then picks the id itself. For example, mediaId 0 with a largest existing id of 42
        // usually gets id 43, while mediaId 7 is stored as 7.
        return "INSERT OR IGNORE INTO `p_photo`(`orientation`,`id`,`uid`,`oriPath`,`path`,`name`,`bucketName`,`mimeType`,`width`,`height`,`bucketId`,`size`,`createDate`,`modifyDate`,`addDate`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        // Parameter numbers must follow the column list in createQuery: orientation is 1 and id is
        // 2, which is the nullif slot. Reordering one side without the other silently stores
        // values in the wrong columns.
        stmt.bindLong(1, value.getOrientation());
        stmt.bindLong(2, value.getMediaId());
        stmt.bindLong(3, value.getUserId());
        // String fields that may be null are bound as SQL NULL, because bindString does not accept
        // a null value. Every nullable String below follows the same pattern.
        if (value.getOriginalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalPath());
        }
        if (value.getPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBucketName());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMimeType());
        }
        // int fields such as width and height widen to long for bindLong; all numeric fields are
        // stored unchanged, including 0.
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        stmt.bindLong(11, value.getBucketId());
        stmt.bindLong(12, value.getSize());
        stmt.bindLong(13, value.getCreateDate());
        stmt.bindLong(14, value.getModifyDate());
        stmt.bindLong(15, value.getAddDate());
      }
    };
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the photo insert, but duration and resolution come first, so the nullif
        // slot for id moves to the third parameter.
        return "INSERT OR IGNORE INTO `p_video`(`duration`,`resolution`,`id`,`uid`,`oriPath`,`path`,`name`,`bucketName`,`mimeType`,`width`,`height`,`bucketId`,`size`,`createDate`,`modifyDate`,`addDate`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        // Video parameters run one higher than the photo ones from here on: duration is 1 and
        // resolution is 2, so id is bound at 3.
        stmt.bindLong(1, value.getDuration());
        if (value.getResolution() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResolution());
        }
        // Must stay at index 3, the nullif position, so that a mediaId of 0 lets SQLite assign the
        // id.
        stmt.bindLong(3, value.getMediaId());
        stmt.bindLong(4, value.getUserId());
        if (value.getOriginalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOriginalPath());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBucketName());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMimeType());
        }
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        stmt.bindLong(12, value.getBucketId());
        stmt.bindLong(13, value.getSize());
        stmt.bindLong(14, value.getCreateDate());
        stmt.bindLong(15, value.getModifyDate());
        stmt.bindLong(16, value.getAddDate());
      }
    };
    // The INSERT OR ABORT adapters are built but not kept.
    new EntityInsertionAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `p_photo`(`orientation`,`id`,`uid`,`oriPath`,`path`,`name`,`bucketName`,`mimeType`,`width`,`height`,`bucketId`,`size`,`createDate`,`modifyDate`,`addDate`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.getOrientation());
        stmt.bindLong(2, value.getMediaId());
        stmt.bindLong(3, value.getUserId());
        if (value.getOriginalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalPath());
        }
        if (value.getPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBucketName());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMimeType());
        }
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        stmt.bindLong(11, value.getBucketId());
        stmt.bindLong(12, value.getSize());
        stmt.bindLong(13, value.getCreateDate());
        stmt.bindLong(14, value.getModifyDate());
        stmt.bindLong(15, value.getAddDate());
      }
    };
    new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `p_video`(`duration`,`resolution`,`id`,`uid`,`oriPath`,`path`,`name`,`bucketName`,`mimeType`,`width`,`height`,`bucketId`,`size`,`createDate`,`modifyDate`,`addDate`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.getDuration());
        if (value.getResolution() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResolution());
        }
        stmt.bindLong(3, value.getMediaId());
        stmt.bindLong(4, value.getUserId());
        if (value.getOriginalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOriginalPath());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBucketName());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMimeType());
        }
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        stmt.bindLong(12, value.getBucketId());
        stmt.bindLong(13, value.getSize());
        stmt.bindLong(14, value.getCreateDate());
        stmt.bindLong(15, value.getModifyDate());
        stmt.bindLong(16, value.getAddDate());
      }
    };
    // Binds only the id; handle() returns how many rows the DELETE removed, which is 0 when no row
    // has that id.
    this.__deletionAdapterOfPhoto = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `p_photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
    // Video counterpart of the photo deletion: only getMediaId reaches the statement.
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `p_video` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
    this.__updateAdapterOfPhoto = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      public String createQuery() {
        // SET includes id, but both the SET id and the WHERE id come from getMediaId, so a row
        // never changes its id here. OR REPLACE means a clash with any other uniqueness rule on
        // the table removes the conflicting row instead of failing the update.
        return "UPDATE OR REPLACE `p_photo` SET `orientation` = ?,`id` = ?,`uid` = ?,`oriPath` = ?,`path` = ?,`name` = ?,`bucketName` = ?,`mimeType` = ?,`width` = ?,`height` = ?,`bucketId` = ?,`size` = ?,`createDate` = ?,`modifyDate` = ?,`addDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Photo value) {
        stmt.bindLong(1, value.getOrientation());
        // Parameter 2 sets id to the same value that parameter 16 matches on, so the update leaves
        // the key where it is.
        stmt.bindLong(2, value.getMediaId());
        stmt.bindLong(3, value.getUserId());
        if (value.getOriginalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOriginalPath());
        }
        if (value.getPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBucketName());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMimeType());
        }
        stmt.bindLong(9, value.getWidth());
        stmt.bindLong(10, value.getHeight());
        stmt.bindLong(11, value.getBucketId());
        stmt.bindLong(12, value.getSize());
        stmt.bindLong(13, value.getCreateDate());
        stmt.bindLong(14, value.getModifyDate());
        stmt.bindLong(15, value.getAddDate());
        // Parameter 16 fills WHERE id = ?. A Photo whose mediaId has no row updates nothing and
        // adds 0 to the count.
        stmt.bindLong(16, value.getMediaId());
      }
    };
    this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // Seventeen parameters: sixteen SET values in the insert's column order, then the id for
        // WHERE.
        return "UPDATE OR REPLACE `p_video` SET `duration` = ?,`resolution` = ?,`id` = ?,`uid` = ?,`oriPath` = ?,`path` = ?,`name` = ?,`bucketName` = ?,`mimeType` = ?,`width` = ?,`height` = ?,`bucketId` = ?,`size` = ?,`createDate` = ?,`modifyDate` = ?,`addDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.getDuration());
        if (value.getResolution() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getResolution());
        }
        // id is set from getMediaId here and matched again at parameter 17, so the row keeps its
        // key.
        stmt.bindLong(3, value.getMediaId());
        stmt.bindLong(4, value.getUserId());
        if (value.getOriginalPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOriginalPath());
        }
        if (value.getPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getBucketName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBucketName());
        }
        if (value.getMimeType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMimeType());
        }
        stmt.bindLong(10, value.getWidth());
        stmt.bindLong(11, value.getHeight());
        stmt.bindLong(12, value.getBucketId());
        stmt.bindLong(13, value.getSize());
        stmt.bindLong(14, value.getCreateDate());
        stmt.bindLong(15, value.getModifyDate());
        stmt.bindLong(16, value.getAddDate());
        // Parameter 17 is the WHERE id; a Video with no matching row changes nothing.
        stmt.bindLong(17, value.getMediaId());
      }
    };
  }

  /**
   * Inserts one Photo and returns the new row id. When OR IGNORE skips the row, the Android
   * statement reports -1. Because of the nullif slot, a mediaId of 0 returns the id SQLite chose.
   */
  @Override
  public long insertPhoto(Photo item) {
    // Throws instead of blocking when called from inside a suspending Room transaction, where this
    // blocking call could deadlock against it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPhoto.insertAndReturnId(item);
      // Marks success before returning, so endTransaction in finally commits. If the insert
      // throws, this step is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Video counterpart of insertPhoto: returns the stored id, or -1 when a conflict makes OR IGNORE
   * skip the row.
   */
  @Override
  public long insertVideo(Video item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfVideo.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows deleted by id, normally 1 when the row exists and 0 when it does
   * not; the sum pattern is kept even though only one item is handled.
   */
  @Override
  public int deletePhoto(Photo item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle() binds the id, runs the DELETE and returns the affected row count, which is added
      // to _total.
      _total +=__deletionAdapterOfPhoto.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same flow as deletePhoto against p_video.
   */
  @Override
  public int deleteVideo(Video item) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfVideo.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every Photo in one transaction, so the batch commits as a whole or rolls back entirely
   * if one statement throws. The result is the sum of rows changed. For example, three items of
   * which two exist return 2, and an empty list returns 0.
   */
  @Override
  public int updatePhotos(List<Photo> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the shared UPDATE once per item and sums the per-item
      // counts.
      _total +=__updateAdapterOfPhoto.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Video counterpart of updatePhotos, with the same all-or-nothing transaction and summed count.
   */
  @Override
  public int updateVideos(List<Video> items) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfVideo.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns all photos for one uid and bucketId, with the highest id first; ids 5, 9 and 7 come
   * back as 9, 7, 5. Returns an empty list, never null, when nothing matches.
   */
  @Override
  public List<Photo> getPhotosInBucket(long uid, long bucketId) {
    final String _sql = "SELECT * from p_photo WHERE uid == ? AND bucketId == ? ORDER BY id DESC";
    // Takes a pooled statement sized for two arguments; it must be released in finally, which
    // happens after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are 1-based and follow the order of the ? marks: uid first, then bucketId.
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bucketId);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not first copied into memory; rows are read from the live cursor,
    // which is why it is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a column is absent, which SELECT * rules out while the table has these columns.
      final int _cursorIndexOfOrientation = CursorUtil.getColumnIndexOrThrow(_cursor, "orientation");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "oriPath");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketName");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketId");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addDate");
      // The list is sized from the row count up front, so no regrowth is needed while rows are
      // added.
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Photo _item;
        final int _tmpOrientation;
        // Numeric getters on a NULL column give 0, and getString gives null, so NULL values reach
        // Photo as 0 or null.
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        final long _tmpMediaId;
        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpOriginalPath;
        _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpBucketName;
        _tmpBucketName = _cursor.getString(_cursorIndexOfBucketName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final long _tmpBucketId;
        _tmpBucketId = _cursor.getLong(_cursorIndexOfBucketId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpCreateDate;
        _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        final long _tmpModifyDate;
        _tmpModifyDate = _cursor.getLong(_cursorIndexOfModifyDate);
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        // The Photo constructor takes id first and orientation last, unlike the column order; a
        // change to that constructor's parameters must be matched here.
        _item = new Photo(_tmpMediaId,_tmpUserId,_tmpOriginalPath,_tmpPath,_tmpName,_tmpBucketName,_tmpMimeType,_tmpWidth,_tmpHeight,_tmpBucketId,_tmpSize,_tmpCreateDate,_tmpModifyDate,_tmpAddDate,_tmpOrientation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as getPhotosInBucket against p_video: one uid and bucketId, highest id first, and an
   * empty list when nothing matches.
   */
  @Override
  public List<Video> getVideosInBucket(long uid, long bucketId) {
    final String _sql = "SELECT * from p_video WHERE uid == ? AND bucketId == ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bucketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // duration and resolution are read along with the shared columns; a missing column makes
      // getColumnIndexOrThrow throw instead of defaulting.
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "oriPath");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBucketName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketName");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfBucketId = CursorUtil.getColumnIndexOrThrow(_cursor, "bucketId");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfModifyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyDate");
      final int _cursorIndexOfAddDate = CursorUtil.getColumnIndexOrThrow(_cursor, "addDate");
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Video _item;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final String _tmpResolution;
        _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
        final long _tmpMediaId;
        _tmpMediaId = _cursor.getLong(_cursorIndexOfMediaId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final String _tmpOriginalPath;
        _tmpOriginalPath = _cursor.getString(_cursorIndexOfOriginalPath);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpBucketName;
        _tmpBucketName = _cursor.getString(_cursorIndexOfBucketName);
        final String _tmpMimeType;
        _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final long _tmpBucketId;
        _tmpBucketId = _cursor.getLong(_cursorIndexOfBucketId);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        final long _tmpCreateDate;
        _tmpCreateDate = _cursor.getLong(_cursorIndexOfCreateDate);
        final long _tmpModifyDate;
        _tmpModifyDate = _cursor.getLong(_cursorIndexOfModifyDate);
        final long _tmpAddDate;
        _tmpAddDate = _cursor.getLong(_cursorIndexOfAddDate);
        // The Video constructor takes the shared fields first and then duration and resolution, in
        // that order.
        _item = new Video(_tmpMediaId,_tmpUserId,_tmpOriginalPath,_tmpPath,_tmpName,_tmpBucketName,_tmpMimeType,_tmpWidth,_tmpHeight,_tmpBucketId,_tmpSize,_tmpCreateDate,_tmpModifyDate,_tmpAddDate,_tmpDuration,_tmpResolution);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the pooled statement, on both the normal and the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the photos for one uid and bucketId. count(*) always yields a single row, even with no
   * matches, so the 0 branch only covers a cursor with no rows at all.
   */
  @Override
  public int countPhotosInBucket(long uid, long bucketId) {
    final String _sql = "SELECT count(*) FROM p_photo WHERE uid == ? AND bucketId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bucketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the count query returns.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same single-row count as countPhotosInBucket, over p_video.
   */
  @Override
  public int countVideosInBucket(long uid, long bucketId) {
    final String _sql = "SELECT count(*) FROM p_video WHERE uid == ? AND bucketId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, bucketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every photo for a uid across all buckets; the statement is acquired with one argument
   * slot to match the single ?.
   */
  @Override
  public int countPhotosByUid(long uid) {
    final String _sql = "SELECT count(*) FROM p_photo WHERE uid == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every video for a uid across all buckets; it returns 0 when the uid has none.
   */
  @Override
  public int countVideosByUid(long uid) {
    final String _sql = "SELECT count(*) FROM p_video WHERE uid == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a query built by the caller and maps only its first row, returning null when there is
   * none. The query is not acquired here, so only the cursor is closed and the query object is
   * left to the caller.
   */
  @Override
  public Photo findPhotoRaw(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final Photo _result;
      if(_cursor.moveToFirst()) {
        // Later rows are never read; a query matching several photos yields whichever row the
        // query puts first.
        _result = photoFromCursor(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Video counterpart of findPhotoRaw: null on no rows, and only the first row is mapped
   * otherwise.
   */
  @Override
  public Video findVideoRaw(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false);
    try {
      final Video _result;
      if(_cursor.moveToFirst()) {
        // Goes through videoFromCursor, so a raw query may select a subset of the video columns.
        _result = videoFromCursor(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Columns missing from a raw query's result fall back to 0 or null.
  public final Photo photoFromCursor(Cursor cursor) {
    // getColumnIndex returns -1 for an absent column instead of throwing. For example, SELECT id,
    // path FROM p_photo gives a Photo with orientation 0, a null name and a size of 0.
    final int _cursorIndexOfOrientation = cursor.getColumnIndex("orientation");
    final int _cursorIndexOfMediaId = cursor.getColumnIndex("id");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("uid");
    final int _cursorIndexOfOriginalPath = cursor.getColumnIndex("oriPath");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfBucketName = cursor.getColumnIndex("bucketName");
    final int _cursorIndexOfMimeType = cursor.getColumnIndex("mimeType");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("height");
    final int _cursorIndexOfBucketId = cursor.getColumnIndex("bucketId");
    final int _cursorIndexOfSize = cursor.getColumnIndex("size");
    final int _cursorIndexOfCreateDate = cursor.getColumnIndex("createDate");
    final int _cursorIndexOfModifyDate = cursor.getColumnIndex("modifyDate");
    final int _cursorIndexOfAddDate = cursor.getColumnIndex("addDate");
    // Each value is read only when its column index is not -1; otherwise 0, 0L or null is used.
    final int _tmpOrientation = _cursorIndexOfOrientation == -1 ? 0 : cursor.getInt(_cursorIndexOfOrientation);
    final long _tmpMediaId = _cursorIndexOfMediaId == -1 ? 0L : cursor.getLong(_cursorIndexOfMediaId);
    final long _tmpUserId = _cursorIndexOfUserId == -1 ? 0L : cursor.getLong(_cursorIndexOfUserId);
    final String _tmpOriginalPath = _cursorIndexOfOriginalPath == -1 ? null : cursor.getString(_cursorIndexOfOriginalPath);
    final String _tmpPath = _cursorIndexOfPath == -1 ? null : cursor.getString(_cursorIndexOfPath);
    final String _tmpName = _cursorIndexOfName == -1 ? null : cursor.getString(_cursorIndexOfName);
    final String _tmpBucketName = _cursorIndexOfBucketName == -1 ? null : cursor.getString(_cursorIndexOfBucketName);
    final String _tmpMimeType = _cursorIndexOfMimeType == -1 ? null : cursor.getString(_cursorIndexOfMimeType);
    final int _tmpWidth = _cursorIndexOfWidth == -1 ? 0 : cursor.getInt(_cursorIndexOfWidth);
    final int _tmpHeight = _cursorIndexOfHeight == -1 ? 0 : cursor.getInt(_cursorIndexOfHeight);
    final long _tmpBucketId = _cursorIndexOfBucketId == -1 ? 0L : cursor.getLong(_cursorIndexOfBucketId);
    final long _tmpSize = _cursorIndexOfSize == -1 ? 0L : cursor.getLong(_cursorIndexOfSize);
    final long _tmpCreateDate = _cursorIndexOfCreateDate == -1 ? 0L : cursor.getLong(_cursorIndexOfCreateDate);
    final long _tmpModifyDate = _cursorIndexOfModifyDate == -1 ? 0L : cursor.getLong(_cursorIndexOfModifyDate);
    final long _tmpAddDate = _cursorIndexOfAddDate == -1 ? 0L : cursor.getLong(_cursorIndexOfAddDate);
    // Same constructor order as in getPhotosInBucket: id first, orientation last.
    return new Photo(_tmpMediaId,_tmpUserId,_tmpOriginalPath,_tmpPath,_tmpName,_tmpBucketName,_tmpMimeType,_tmpWidth,_tmpHeight,_tmpBucketId,_tmpSize,_tmpCreateDate,_tmpModifyDate,_tmpAddDate,_tmpOrientation);
  }

  // Columns missing from a raw query's result fall back to 0 or null.
  public final Video videoFromCursor(Cursor cursor) {
    // Looks up all sixteen video columns by name, including duration and resolution, with -1
    // meaning the query did not select that column.
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfResolution = cursor.getColumnIndex("resolution");
    final int _cursorIndexOfMediaId = cursor.getColumnIndex("id");
    final int _cursorIndexOfUserId = cursor.getColumnIndex("uid");
    final int _cursorIndexOfOriginalPath = cursor.getColumnIndex("oriPath");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfBucketName = cursor.getColumnIndex("bucketName");
    final int _cursorIndexOfMimeType = cursor.getColumnIndex("mimeType");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("height");
    final int _cursorIndexOfBucketId = cursor.getColumnIndex("bucketId");
    final int _cursorIndexOfSize = cursor.getColumnIndex("size");
    final int _cursorIndexOfCreateDate = cursor.getColumnIndex("createDate");
    final int _cursorIndexOfModifyDate = cursor.getColumnIndex("modifyDate");
    final int _cursorIndexOfAddDate = cursor.getColumnIndex("addDate");
    // A missing duration becomes 0L and a missing resolution becomes null, just like the shared
    // fields below.
    final long _tmpDuration = _cursorIndexOfDuration == -1 ? 0L : cursor.getLong(_cursorIndexOfDuration);
    final String _tmpResolution = _cursorIndexOfResolution == -1 ? null : cursor.getString(_cursorIndexOfResolution);
    final long _tmpMediaId = _cursorIndexOfMediaId == -1 ? 0L : cursor.getLong(_cursorIndexOfMediaId);
    final long _tmpUserId = _cursorIndexOfUserId == -1 ? 0L : cursor.getLong(_cursorIndexOfUserId);
    final String _tmpOriginalPath = _cursorIndexOfOriginalPath == -1 ? null : cursor.getString(_cursorIndexOfOriginalPath);
    final String _tmpPath = _cursorIndexOfPath == -1 ? null : cursor.getString(_cursorIndexOfPath);
    final String _tmpName = _cursorIndexOfName == -1 ? null : cursor.getString(_cursorIndexOfName);
    final String _tmpBucketName = _cursorIndexOfBucketName == -1 ? null : cursor.getString(_cursorIndexOfBucketName);
    final String _tmpMimeType = _cursorIndexOfMimeType == -1 ? null : cursor.getString(_cursorIndexOfMimeType);
    final int _tmpWidth = _cursorIndexOfWidth == -1 ? 0 : cursor.getInt(_cursorIndexOfWidth);
    final int _tmpHeight = _cursorIndexOfHeight == -1 ? 0 : cursor.getInt(_cursorIndexOfHeight);
    final long _tmpBucketId = _cursorIndexOfBucketId == -1 ? 0L : cursor.getLong(_cursorIndexOfBucketId);
    final long _tmpSize = _cursorIndexOfSize == -1 ? 0L : cursor.getLong(_cursorIndexOfSize);
    final long _tmpCreateDate = _cursorIndexOfCreateDate == -1 ? 0L : cursor.getLong(_cursorIndexOfCreateDate);
    final long _tmpModifyDate = _cursorIndexOfModifyDate == -1 ? 0L : cursor.getLong(_cursorIndexOfModifyDate);
    final long _tmpAddDate = _cursorIndexOfAddDate == -1 ? 0L : cursor.getLong(_cursorIndexOfAddDate);
    // Shared fields first, then duration and resolution, the same order used in getVideosInBucket.
    return new Video(_tmpMediaId,_tmpUserId,_tmpOriginalPath,_tmpPath,_tmpName,_tmpBucketName,_tmpMimeType,_tmpWidth,_tmpHeight,_tmpBucketId,_tmpSize,_tmpCreateDate,_tmpModifyDate,_tmpAddDate,_tmpDuration,_tmpResolution);
  }
}
