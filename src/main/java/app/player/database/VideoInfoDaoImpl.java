/*
 * Implements the video-info DAO by hand on a Room database. The constructor builds three statement
 * adapters that bind a VideoInfo's fields to prepared INSERT OR REPLACE, DELETE and UPDATE
 * statements. Each write method runs its adapter call inside a transaction that is marked
 * successful only after the call returns. Each read acquires a pooled RoomSQLiteQuery, binds its
 * arguments and runs it, then closes the cursor and releases the statement in a finally block.
 */
package app.player.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import media.player.core.VideoInfo;

import java.util.List;

/**
 * Implementation of {@link VideoInfoDao}.
 */
public class VideoInfoDaoImpl implements VideoInfoDao {
    /**
     * Every adapter, transaction and query below runs on this one database instance.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public VideoInfoDaoImpl(RoomDatabase database) {
        this.database=database;
        // Binds placeholders by position in the column order of createQuery: 1 video id, 2 path, 3
        // current position, 4 rotation, 5 width, 6 height. A null path goes through bindNull
        // instead of bindString.
        this.insertAdapter = new EntityInsertionAdapter<VideoInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfo value) {
                statement.bindLong(1, value.getVideoId());
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                statement.bindLong(3, value.getCurrentPosition());
                statement.bindLong(4, value.getRotationDegrees());
                statement.bindLong(5, value.getVideoWidth());
                statement.bindLong(6, value.getVideoHeight());
            }

            @Override
            public String createQuery() {
                // INSERT OR REPLACE deletes any row that conflicts on a unique or primary key
                // before inserting, so saving a video whose key already exists overwrites the
                // stored row.
                return "INSERT OR REPLACE INTO `PlayerVideoInfo`(`videoid`,`path`,`current_position`,`rotation_degrees`,`video_width`,`video_height`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<VideoInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfo value) {
                // Fills the single placeholder of the WHERE clause.
                statement.bindLong(1, value.getVideoId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `PlayerVideoInfo` WHERE `videoid` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<VideoInfo>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, VideoInfo value) {
                // Indexes 1 to 6 fill the SET list and index 7 fills the WHERE clause; binding the
                // same id at 1 and 7 keeps the row's id unchanged.
                statement.bindLong(1, value.getVideoId());
                if (value.getPath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPath());
                }
                statement.bindLong(3, value.getCurrentPosition());
                statement.bindLong(4, value.getRotationDegrees());
                statement.bindLong(5, value.getVideoWidth());
                statement.bindLong(6, value.getVideoHeight());
                statement.bindLong(7, value.getVideoId());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement with an error instead
                // of replacing another row.
                return "UPDATE OR ABORT `PlayerVideoInfo` SET `videoid` = ?,`path` = ?,`current_position` = ?,`rotation_degrees` = ?,`video_width` = ?,`video_height` = ? WHERE `videoid` = ?";
            }
        };
    }

    @Override
    public List<Long> insertAll(List<VideoInfo> videoInfos) {
        this.database.beginTransaction();
        try {
            // One row id comes back per input entity, in list order. The whole batch shares one
            // transaction, so if any insert throws, endTransaction runs without the success mark
            // and the batch is rolled back.
            List<Long> ids = this.insertAdapter.insertAndReturnIdsList(videoInfos);
            // Must run after the write and before endTransaction; without it endTransaction rolls
            // the work back.
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public Long insertVideoInfo(VideoInfo videoInfo) {
        this.database.beginTransaction();
        try {
            long id = this.insertAdapter.insertAndReturnId(videoInfo);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateVideoInfo(VideoInfo videoInfo) {
        this.database.beginTransaction();
        try {
            // handle returns the number of changed rows, which is 0 when no row has the entity's
            // id.
            int total = 0 + this.updateAdapter.handle(videoInfo);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteVideoInfo(VideoInfo videoInfo) {
        this.database.beginTransaction();
        try {
            int total = 0 + this.deleteAdapter.handle(videoInfo);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateAll(List<VideoInfo> videoInfoList) {
        this.database.beginTransaction();
        try {
            // handleMultiple runs the statement once per entry and sums the changed-row counts:
            // for three entities of which two match one row each, the result is 2.
            int total = 0 + this.updateAdapter.handleMultiple(videoInfoList);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteAll(List<VideoInfo> videoInfo) {
        this.database.beginTransaction();
        try {
            int total = 0 + this.deleteAdapter.handleMultiple(videoInfo);
            this.database.setTransactionSuccessful();
            return total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long countAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM PlayerVideoInfo", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            long _result;
            // count(*) without grouping yields one row; the 0 branch only covers an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Both run even if reading throws, so the cursor is closed and the pooled statement is
            // handed back.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long countByPath(String videoPath) {
        // IN with one bound value acts as equality, so this counts rows whose path equals
        // videoPath.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM PlayerVideoInfo WHERE path IN (?)", 1);
        // With null, path IN (NULL) is never true in SQL, so the count comes out 0.
        if (videoPath == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, videoPath);
        }

        Cursor _cursor = this.database.query(_statement);
        try {
            long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public VideoInfo getVideoInfo(long videoId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PlayerVideoInfo WHERE videoid = ?", 1);
        _statement.bindLong(1, videoId);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Indexes are resolved by column name, so the mapping does not depend on the column
            // order of SELECT *; a missing column throws IllegalArgumentException.
            int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoid");
            int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
            int _cursorIndexOfRotationDegrees = _cursor.getColumnIndexOrThrow("rotation_degrees");
            int _cursorIndexOfVideoWidth = _cursor.getColumnIndexOrThrow("video_width");
            int _cursorIndexOfVideoHeight = _cursor.getColumnIndexOrThrow("video_height");
            VideoInfo _result = null;
            // Only the first row is mapped, and with no match _result stays null. Id and position
            // are read as long; rotation, width and height are read as int.
            if (_cursor.moveToFirst()) {
                _result = new VideoInfo();
                _result.setVideoId(_cursor.getLong(_cursorIndexOfVideoId));
                _result.setPath(_cursor.getString(_cursorIndexOfPath));
                _result.setCurrentPosition(_cursor.getLong(_cursorIndexOfCurrentPosition));
                _result.setRotationDegrees(_cursor.getInt(_cursorIndexOfRotationDegrees));
                _result.setVideoWidth(_cursor.getInt(_cursorIndexOfVideoWidth));
                _result.setVideoHeight(_cursor.getInt(_cursorIndexOfVideoHeight));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
