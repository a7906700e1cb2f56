/*
 * Room-style implementation of LocalCacheDao. Each write runs inside its own transaction, using
 * prepared adapters and a shared statement that are built once in the constructor. queryOldest
 * maps at most one cursor row to an entity and always releases the cursor and the query.
 */
package statistics.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * LocalCache 表的 DAO 实现类
 */
public class LocalCacheDao_Impl implements LocalCacheDao {

    /**
     * All adapters and statements below are bound to this database and run on it.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter insertionAdapter;

    public final EntityDeletionOrUpdateAdapter deletionAdapter;

    public final SharedSQLiteStatement deleteBeforeStatement;

    public LocalCacheDao_Impl(RoomDatabase database) {
        this.database = database;
        // Binds time_index to placeholder 1 and data_json to placeholder 2; the column order in
        // the SQL must match the bind indexes.
        this.insertionAdapter = new EntityInsertionAdapter<LocalCacheEntity>(database) {
            @Override
            public String createQuery() {
                // 实际的 sql 语句
                return "INSERT OR REPLACE INTO `LocalCache`(`time_index`,`data_json`) "
                        + "VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalCacheEntity value) {
                // 将实体类数据转换为数据库数据，其实就是赋值，将对应的 ？ 号替换为实际的数据
                stmt.bindLong(1, value.getTimeIndex());
                // A null JSON string is written as SQL NULL, because bindString cannot bind null.
                if (value.getDataJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getDataJson());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<LocalCacheEntity>(database) {
            @Override
            public String createQuery() {
                // Deletes by primary key only, so any entity with the same time index removes that
                // row.
                return "DELETE FROM `LocalCache` WHERE `time_index` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalCacheEntity value) {
                stmt.bindLong(1, value.getTimeIndex());
            }
        };
        // A shared statement compiled once and reused; callers must acquire it and then release
        // it.
        this.deleteBeforeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM LocalCache WHERE time_index <= ?";
            }
        };
    }

    /**
     * 实现 LocalCacheDao interface Insert() 方法
     */
    @Override
    public void insert(LocalCacheEntity cacheEntity) {
        // The transaction ends in finally, and it commits only if setTransactionSuccessful was
        // reached.
        this.database.beginTransaction();
        try {
            // 通过插入适配器将实体类转换为插入数据库的语句
            insertionAdapter.insert(cacheEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * 实现 LocalCacheDao interface delete() 方法
     */
    @Override
    public void delete(LocalCacheEntity cacheEntity) {
        this.database.beginTransaction();
        try {
            deletionAdapter.handle(cacheEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * 实现 LocalCacheDao interface deleteBefore() 方法
     */
    @Override
    public int deleteBefore(long timeIndex) {
        // The statement is acquired before the transaction and released after it ends, in finally,
        // so a failing update still returns it.
        final SupportSQLiteStatement stmt = deleteBeforeStatement.acquire();
        this.database.beginTransaction();
        try {
            int _argIndex = 1;
            stmt.bindLong(_argIndex, timeIndex);
            // Returns the number of affected rows; it is 0 when no row has time_index at or below
            // the bound.
            final int _result = stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            deleteBeforeStatement.release(stmt);
        }
    }

    /**
     * 实现 LocalCacheDao interface queryOldest() 方法
     */
    @Override
    public LocalCacheEntity queryOldest() {
        final String _sql = "SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1";
        // The query has zero bind arguments because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // 取出各列的索引
            final int _cursorIndexOfTimeIndex = _cursor.getColumnIndexOrThrow("time_index");
            final int _cursorIndexOfDataJson = _cursor.getColumnIndexOrThrow("data_json");
            final LocalCacheEntity _result;
            // An empty table gives null, which sendFromDb treats as nothing left to send.
            if (_cursor.moveToFirst()) {
                // 将数据库查到的内容，转移到最终要生成的对象里，这一步就是把数据库的数据转移到 Entity 对象实体里
                _result = new LocalCacheEntity();
                final long _tmpTimeIndex;
                _tmpTimeIndex = _cursor.getLong(_cursorIndexOfTimeIndex);
                _result.setTimeIndex(_tmpTimeIndex);
                final String _tmpDataJson;
                _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
                _result.setDataJson(_tmpDataJson);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on both the success path
            // and the failure path.
            _cursor.close();
            _statement.release();
        }
    }
}
