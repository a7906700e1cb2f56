/*
 * Room database implementation for a version 3 schema with six tables: photo and video media,
 * folders, and three tables with single-letter columns. Room calls createOpenHelper, whose
 * RoomOpenHelper delegate creates the tables on a fresh database, drops them for a destructive
 * migration, and after migrations compares each table's real structure with the expected one. The
 * invalidation tracker watches the same six tables, and clearAllTables empties them in one
 * transaction. Five DAO accessors each build their implementation on first call and cache it in a
 * volatile field shared across threads.
 */
package com.valvatec.store.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.BreakInAlertDao;
import app.db.dao.BreakInAlertDaoImpl;
import app.db.dao.FolderDao;
import app.db.dao.FolderDaoImpl;
import app.db.dao.MediaDao;
import app.db.dao.MediaDaoImpl;
import app.db.dao.PreferencesDao;
import app.db.dao.PreferencesDaoImpl;
import app.db.dao.PrivacyDao;
import app.db.dao.PrivacyDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until the first breakInAlertsDao call. It is volatile so a thread on the unsynchronized
   * fast path sees an instance that another thread has fully constructed; the other four DAO
   * fields follow the same rule.
   */
  public volatile BreakInAlertDao _breakInAlertsDao;

  public volatile MediaDao _fileDao;

  public volatile FolderDao _folderDao;

  public volatile PrivacyDao _userDao;

  public volatile PreferencesDao _userPreferencesDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 is the schema version Room compares with the version stored in the file
    // to choose between creating tables and running migrations. The strings after the delegate are
    // the identity hashes checked against room_master_table on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Photo and video rows share fourteen columns, id through addDate. p_photo adds
        // orientation, and p_video adds duration and a nullable resolution. These definitions must
        // stay identical to the column maps in validateMigration, or opening after a migration
        // throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `p_photo` (`orientation` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `oriPath` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `bucketName` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `bucketId` INTEGER NOT NULL, `size` INTEGER NOT NULL, `createDate` INTEGER NOT NULL, `modifyDate` INTEGER NOT NULL, `addDate` INTEGER NOT NULL)");
        // A second row with a name and oriPath pair that already exists violates this unique
        // index.
        _db.execSQL("CREATE UNIQUE INDEX `index_p_photo_name_oriPath` ON `p_photo` (`name`, `oriPath`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `p_video` (`duration` INTEGER NOT NULL, `resolution` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `oriPath` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `bucketName` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `bucketId` INTEGER NOT NULL, `size` INTEGER NOT NULL, `createDate` INTEGER NOT NULL, `modifyDate` INTEGER NOT NULL, `addDate` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_p_video_name_oriPath` ON `p_video` (`name`, `oriPath`)");
        // Folder names are unique per uid, so the same name may repeat under different uid values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `p_folder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `name` TEXT NOT NULL, `cover` TEXT, `type` INTEGER NOT NULL, `password` TEXT NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_p_folder_uid_name` ON `p_folder` (`uid`, `name`)");
        // Column a is both the primary key and the subject of a unique index. validateMigration
        // expects index_privacy_a as well, so removing the index breaks the post-migration check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `privacy` (`a` INTEGER NOT NULL, `b` TEXT NOT NULL, `c` TEXT NOT NULL, `d` INTEGER NOT NULL, `e` INTEGER NOT NULL, PRIMARY KEY(`a`))");
        _db.execSQL("CREATE UNIQUE INDEX `index_privacy_a` ON `privacy` (`a`)");
        // Alerts use the autoincrement key a, and uniqueness is enforced on the pair b and e
        // rather than on either column alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `p_break_in_alert` (`a` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `b` INTEGER NOT NULL, `c` TEXT NOT NULL, `d` TEXT NOT NULL, `e` INTEGER NOT NULL, `f` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_p_break_in_alert_b_e` ON `p_break_in_alert` (`b`, `e`)");
        // Allows at most one row per value of b.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `p_user_preferences` (`a` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `b` INTEGER NOT NULL, `c` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_p_user_preferences_b` ON `p_user_preferences` (`b`)");
        // room_master_table is Room's own bookkeeping table. Row 42 holds the identity hash, which
        // must equal the first hash string passed to RoomOpenHelper or Room refuses to open the
        // database.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE lets a later run overwrite row 42 instead of failing on its primary key.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '32385e3cd9f0cb9f5412edeefa9632aa')");
      }

      // Room uses this for a destructive migration. Only the six entity tables are dropped, and
      // SQLite removes their indices with them. room_master_table is kept, and its row is replaced
      // when createAllTables runs again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `p_photo`");
        _db.execSQL("DROP TABLE IF EXISTS `p_video`");
        _db.execSQL("DROP TABLE IF EXISTS `p_folder`");
        _db.execSQL("DROP TABLE IF EXISTS `privacy`");
        _db.execSQL("DROP TABLE IF EXISTS `p_break_in_alert`");
        _db.execSQL("DROP TABLE IF EXISTS `p_user_preferences`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards creation to the callbacks registered on the database builder, in list order.
        // mCallbacks is null when none were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so later Room calls use this connection. The invalidation tracker
        // is then set up on it before the registered callbacks see the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS synchronisation triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is rebuilt after migration: no FTS tables are declared, which matches the empty
      // shadow-table map given to the invalidation tracker.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations. For each table it builds the expected TableInfo from fixed columns
      // and indices and reads the real structure with TableInfo.read. When the two differ it
      // throws IllegalStateException listing both, so a wrong migration stops the open before any
      // query runs on a mismatched schema.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type affinity, NOT NULL flag and primary-key position.
        // Position 1 marks the single key column and 0 marks columns outside the key. The map
        // capacity equals the column count, 15 here.
        final HashMap<String, TableInfo.Column> _columnsPPhoto = new HashMap<String, TableInfo.Column>(15);
        _columnsPPhoto.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0));
        _columnsPPhoto.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPPhoto.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsPPhoto.put("oriPath", new TableInfo.Column("oriPath", "TEXT", true, 0));
        _columnsPPhoto.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsPPhoto.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsPPhoto.put("bucketName", new TableInfo.Column("bucketName", "TEXT", true, 0));
        _columnsPPhoto.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0));
        _columnsPPhoto.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsPPhoto.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsPPhoto.put("bucketId", new TableInfo.Column("bucketId", "INTEGER", true, 0));
        _columnsPPhoto.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPPhoto.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0));
        _columnsPPhoto.put("modifyDate", new TableInfo.Column("modifyDate", "INTEGER", true, 0));
        _columnsPPhoto.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPPhoto = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPPhoto = new HashSet<TableInfo.Index>(1);
        // Index takes a name, a unique flag and an ordered column list; the list (oriPath, name)
        // would not match this one.
        _indicesPPhoto.add(new TableInfo.Index("index_p_photo_name_oriPath", true, Arrays.asList("name", "oriPath")));
        final TableInfo _infoPPhoto = new TableInfo("p_photo", _columnsPPhoto, _foreignKeysPPhoto, _indicesPPhoto);
        final TableInfo _existingPPhoto = TableInfo.read(_db, "p_photo");
        // A difference in a column's type, nullability or key position, a missing column or a
        // different index makes this fail. For example, a migration that adds orientation as
        // nullable throws here.
        if (! _infoPPhoto.equals(_existingPPhoto)) {
          throw new IllegalStateException("Migration didn't properly handle p_photo(com.valvatec.store.db.entities.DBPhotoFile).\n"
                  + " Expected:\n" + _infoPPhoto + "\n"
                  + " Found:\n" + _existingPPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsPVideo = new HashMap<String, TableInfo.Column>(16);
        _columnsPVideo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        // resolution is the only nullable column in p_video, matching the CREATE statement, where
        // it lacks NOT NULL.
        _columnsPVideo.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0));
        _columnsPVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPVideo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsPVideo.put("oriPath", new TableInfo.Column("oriPath", "TEXT", true, 0));
        _columnsPVideo.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsPVideo.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsPVideo.put("bucketName", new TableInfo.Column("bucketName", "TEXT", true, 0));
        _columnsPVideo.put("mimeType", new TableInfo.Column("mimeType", "TEXT", true, 0));
        _columnsPVideo.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsPVideo.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsPVideo.put("bucketId", new TableInfo.Column("bucketId", "INTEGER", true, 0));
        _columnsPVideo.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsPVideo.put("createDate", new TableInfo.Column("createDate", "INTEGER", true, 0));
        _columnsPVideo.put("modifyDate", new TableInfo.Column("modifyDate", "INTEGER", true, 0));
        _columnsPVideo.put("addDate", new TableInfo.Column("addDate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPVideo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPVideo = new HashSet<TableInfo.Index>(1);
        _indicesPVideo.add(new TableInfo.Index("index_p_video_name_oriPath", true, Arrays.asList("name", "oriPath")));
        final TableInfo _infoPVideo = new TableInfo("p_video", _columnsPVideo, _foreignKeysPVideo, _indicesPVideo);
        final TableInfo _existingPVideo = TableInfo.read(_db, "p_video");
        if (! _infoPVideo.equals(_existingPVideo)) {
          throw new IllegalStateException("Migration didn't properly handle p_video(com.valvatec.store.db.entities.DBVideoFile).\n"
                  + " Expected:\n" + _infoPVideo + "\n"
                  + " Found:\n" + _existingPVideo);
        }
        final HashMap<String, TableInfo.Column> _columnsPFolder = new HashMap<String, TableInfo.Column>(6);
        _columnsPFolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPFolder.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0));
        _columnsPFolder.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        // cover is nullable, as in the CREATE statement; every other folder column is required.
        _columnsPFolder.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsPFolder.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsPFolder.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPFolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPFolder = new HashSet<TableInfo.Index>(1);
        _indicesPFolder.add(new TableInfo.Index("index_p_folder_uid_name", true, Arrays.asList("uid", "name")));
        final TableInfo _infoPFolder = new TableInfo("p_folder", _columnsPFolder, _foreignKeysPFolder, _indicesPFolder);
        final TableInfo _existingPFolder = TableInfo.read(_db, "p_folder");
        if (! _infoPFolder.equals(_existingPFolder)) {
          throw new IllegalStateException("Migration didn't properly handle p_folder(com.valvatec.store.db.entities.DBFolder).\n"
                  + " Expected:\n" + _infoPFolder + "\n"
                  + " Found:\n" + _existingPFolder);
        }
        final HashMap<String, TableInfo.Column> _columnsPrivacy = new HashMap<String, TableInfo.Column>(5);
        // Key position 1 matches the PRIMARY KEY(`a`) table constraint in the CREATE statement.
        _columnsPrivacy.put("a", new TableInfo.Column("a", "INTEGER", true, 1));
        _columnsPrivacy.put("b", new TableInfo.Column("b", "TEXT", true, 0));
        _columnsPrivacy.put("c", new TableInfo.Column("c", "TEXT", true, 0));
        _columnsPrivacy.put("d", new TableInfo.Column("d", "INTEGER", true, 0));
        _columnsPrivacy.put("e", new TableInfo.Column("e", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivacy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrivacy = new HashSet<TableInfo.Index>(1);
        _indicesPrivacy.add(new TableInfo.Index("index_privacy_a", true, Arrays.asList("a")));
        final TableInfo _infoPrivacy = new TableInfo("privacy", _columnsPrivacy, _foreignKeysPrivacy, _indicesPrivacy);
        final TableInfo _existingPrivacy = TableInfo.read(_db, "privacy");
        if (! _infoPrivacy.equals(_existingPrivacy)) {
          throw new IllegalStateException("Migration didn't properly handle privacy(com.valvatec.store.db.entities.DBUser).\n"
                  + " Expected:\n" + _infoPrivacy + "\n"
                  + " Found:\n" + _existingPrivacy);
        }
        final HashMap<String, TableInfo.Column> _columnsPBreakInAlert = new HashMap<String, TableInfo.Column>(6);
        // a is the autoincrement key; the expected index below covers b and e together.
        _columnsPBreakInAlert.put("a", new TableInfo.Column("a", "INTEGER", true, 1));
        _columnsPBreakInAlert.put("b", new TableInfo.Column("b", "INTEGER", true, 0));
        _columnsPBreakInAlert.put("c", new TableInfo.Column("c", "TEXT", true, 0));
        _columnsPBreakInAlert.put("d", new TableInfo.Column("d", "TEXT", true, 0));
        _columnsPBreakInAlert.put("e", new TableInfo.Column("e", "INTEGER", true, 0));
        _columnsPBreakInAlert.put("f", new TableInfo.Column("f", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPBreakInAlert = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPBreakInAlert = new HashSet<TableInfo.Index>(1);
        _indicesPBreakInAlert.add(new TableInfo.Index("index_p_break_in_alert_b_e", true, Arrays.asList("b", "e")));
        final TableInfo _infoPBreakInAlert = new TableInfo("p_break_in_alert", _columnsPBreakInAlert, _foreignKeysPBreakInAlert, _indicesPBreakInAlert);
        final TableInfo _existingPBreakInAlert = TableInfo.read(_db, "p_break_in_alert");
        if (! _infoPBreakInAlert.equals(_existingPBreakInAlert)) {
          throw new IllegalStateException("Migration didn't properly handle p_break_in_alert(com.valvatec.store.db.entities.DBBreakInAlert).\n"
                  + " Expected:\n" + _infoPBreakInAlert + "\n"
                  + " Found:\n" + _existingPBreakInAlert);
        }
        final HashMap<String, TableInfo.Column> _columnsPUserPreferences = new HashMap<String, TableInfo.Column>(3);
        _columnsPUserPreferences.put("a", new TableInfo.Column("a", "INTEGER", true, 1));
        _columnsPUserPreferences.put("b", new TableInfo.Column("b", "INTEGER", true, 0));
        _columnsPUserPreferences.put("c", new TableInfo.Column("c", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPUserPreferences = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPUserPreferences = new HashSet<TableInfo.Index>(1);
        _indicesPUserPreferences.add(new TableInfo.Index("index_p_user_preferences_b", true, Arrays.asList("b")));
        final TableInfo _infoPUserPreferences = new TableInfo("p_user_preferences", _columnsPUserPreferences, _foreignKeysPUserPreferences, _indicesPUserPreferences);
        final TableInfo _existingPUserPreferences = TableInfo.read(_db, "p_user_preferences");
        if (! _infoPUserPreferences.equals(_existingPUserPreferences)) {
          throw new IllegalStateException("Migration didn't properly handle p_user_preferences(com.valvatec.store.db.entities.DBUserPreferences).\n"
                  + " Expected:\n" + _infoPUserPreferences + "\n"
                  + " Found:\n" + _existingPUserPreferences);
        }
      }
    }, "32385e3cd9f0cb9f5412edeefa9632aa", "53746ba0640708f3de931b94ee1b91c8");
    // Takes the context and database name from Room's configuration and wires in the callback
    // above, which is how the delegate methods get called.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried by the configuration builds the actual helper, so the SQLite backend is
    // chosen by the builder rather than here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no FTS shadow tables and no views need mapping to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for writes to these six tables; a table left out of this list
    // never triggers invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "p_photo","p_video","p_folder","privacy","p_break_in_alert","p_user_preferences");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes and VACUUM can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes share one transaction, so a failure partway rolls back and no table is
      // left half cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `p_photo`");
      _db.execSQL("DELETE FROM `p_video`");
      _db.execSQL("DELETE FROM `p_folder`");
      _db.execSQL("DELETE FROM `privacy`");
      _db.execSQL("DELETE FROM `p_break_in_alert`");
      _db.execSQL("DELETE FROM `p_user_preferences`");
      // Without this mark, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, ending the transaction and rolling it back in that case.
      super.endTransaction();
      // The FULL checkpoint writes WAL content back into the main database file before vacuuming.
      // The returned cursor carries nothing needed, so it is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller had an outer transaction open,
      // the nested end leaves it active and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BreakInAlertDao breakInAlertsDao() {
    // Fast path without locking once the DAO exists. The synchronized block rechecks the field, so
    // two threads racing on the first call still create only one BreakInAlertDaoImpl.
    if (_breakInAlertsDao != null) {
      return _breakInAlertsDao;
    } else {
      // The lock is the database object itself, shared by all five accessors, so first calls to
      // different accessors also wait on each other.
      synchronized(this) {
        if(_breakInAlertsDao == null) {
          _breakInAlertsDao = new BreakInAlertDaoImpl(this);
        }
        return _breakInAlertsDao;
      }
    }
  }

  @Override
  public MediaDao fileDao() {
    // Uses the same double-checked creation as breakInAlertsDao, cached in _fileDao.
    if (_fileDao != null) {
      return _fileDao;
    } else {
      synchronized(this) {
        if(_fileDao == null) {
          _fileDao = new MediaDaoImpl(this);
        }
        return _fileDao;
      }
    }
  }

  @Override
  public FolderDao folderDao() {
    // Uses the same double-checked creation, cached in _folderDao.
    if (_folderDao != null) {
      return _folderDao;
    } else {
      synchronized(this) {
        if(_folderDao == null) {
          _folderDao = new FolderDaoImpl(this);
        }
        return _folderDao;
      }
    }
  }

  @Override
  public PrivacyDao userDao() {
    // Uses the same double-checked creation, cached in _userDao.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new PrivacyDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public PreferencesDao userPreferencesDao() {
    // Uses the same double-checked creation, cached in _userPreferencesDao.
    if (_userPreferencesDao != null) {
      return _userPreferencesDao;
    } else {
      synchronized(this) {
        if(_userPreferencesDao == null) {
          _userPreferencesDao = new PreferencesDaoImpl(this);
        }
        return _userPreferencesDao;
      }
    }
  }
}
