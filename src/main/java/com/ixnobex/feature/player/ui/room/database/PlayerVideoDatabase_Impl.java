/*
 * Concrete Room database for the PlayerVideoInfo table: it builds the open helper that creates,
 * drops and checks the table, sets up change tracking on it, and hands out one lazily built DAO.
 * The helper callback is a RoomOpenHelper whose delegate carries version 2 and an identity hash.
 * The same hash is written to room_master_table when the tables are created, so later opens can be
 * matched against this schema. On open, the database is stored and the invalidation tracker is
 * started before any builder callbacks run.
 */
package com.ixnobex.feature.player.ui.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.player.database.VideoInfoDao;
import app.player.database.VideoInfoDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class PlayerVideoDatabase_Impl extends PlayerVideoDatabase {
  public volatile VideoInfoDao _playerVideoInfoDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Must match the columns in validateMigration below; video_width and video_height are the
        // two columns that MIGRATION_1_2 adds to older files.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayerVideoInfo` (`videoid` INTEGER NOT NULL, `path` TEXT, `current_position` INTEGER NOT NULL, `rotation_degrees` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, PRIMARY KEY(`videoid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"294661d978a285fd19afffd286ebb0b1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity table; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `PlayerVideoInfo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Builder callbacks may be absent, hence the null check; when present, each one receives
        // the newly created database in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before the callbacks run, so a
        // callback that queries finds them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after a migration. It describes the expected table, reads the actual one from the
      // file and throws with both descriptions if they differ; a version 1 file left without
      // video_width would fail here.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlayerVideoInfo = new HashMap<String, TableInfo.Column>(6);
        // The boolean marks NOT NULL, and the last argument is the column's place in the primary
        // key: 1 for videoid and 0 for every other column.
        _columnsPlayerVideoInfo.put("videoid", new TableInfo.Column("videoid", "INTEGER", true, 1));
        _columnsPlayerVideoInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsPlayerVideoInfo.put("current_position", new TableInfo.Column("current_position", "INTEGER", true, 0));
        _columnsPlayerVideoInfo.put("rotation_degrees", new TableInfo.Column("rotation_degrees", "INTEGER", true, 0));
        _columnsPlayerVideoInfo.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
        _columnsPlayerVideoInfo.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerVideoInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerVideoInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayerVideoInfo = new TableInfo("PlayerVideoInfo", _columnsPlayerVideoInfo, _foreignKeysPlayerVideoInfo, _indicesPlayerVideoInfo);
        final TableInfo _existingPlayerVideoInfo = TableInfo.read(_db, "PlayerVideoInfo");
        if (! _infoPlayerVideoInfo.equals(_existingPlayerVideoInfo)) {
          throw new IllegalStateException("Migration didn't properly handle PlayerVideoInfo(com.ixnobex.feature.player.ui.PlayerVideoInfo).\n"
                  + " Expected:\n" + _infoPlayerVideoInfo + "\n"
                  + " Found:\n" + _existingPlayerVideoInfo);
        }
      }
    }, "294661d978a285fd19afffd286ebb0b1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configuration's factory does the actual opening; it is given only the context, the
    // database name and the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only PlayerVideoInfo is watched, so observers are told about changes to that table alone.
    return new InvalidationTracker(this, "PlayerVideoInfo");
  }

  @Override
  public VideoInfoDao getLocalVideoDao() {
    // The volatile field lets this fast path skip the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building a VideoInfoDaoImpl.
    if (_playerVideoInfoDao != null) {
      return _playerVideoInfoDao;
    } else {
      synchronized(this) {
        if(_playerVideoInfoDao == null) {
          _playerVideoInfoDao = new VideoInfoDaoImpl(this);
        }
        return _playerVideoInfoDao;
      }
    }
  }
}
