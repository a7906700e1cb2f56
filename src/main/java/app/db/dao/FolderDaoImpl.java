/*
 * Implements FolderDao over a RoomDatabase, mapping Folder's id, uid, name, cover, type and
 * password to same-named columns of p_folder. Insert, update and delete go through adapters built
 * once in the constructor. Each write runs inside its own transaction that is marked successful
 * only after the write returns. Queries bind arguments to a pooled RoomSQLiteQuery, read the
 * cursor into Folder objects, and close the cursor and release the query in finally.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.Folder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FolderDaoImpl implements FolderDao {
  // Database handle shared by all methods for transactions and cursors.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Folder> __insertionAdapterOfFolder;

  public final EntityDeletionOrUpdateAdapter<Folder> __deletionAdapterOfFolder;

  public final EntityDeletionOrUpdateAdapter<Folder> __updateAdapterOfFolder;

  public FolderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFolder = new EntityInsertionAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif so SQLite assigns the next row id; OR IGNORE
        // skips a conflicting row rather than throwing.
        return "INSERT OR IGNORE INTO `p_folder`(`id`,`uid`,`name`,`cover`,`type`,`password`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUid());
        // Name, cover and password may be null and are bound as NULL; id, uid and type are
        // primitives and are bound directly.
        if (entity.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getName());
        }
        if (entity.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getCover());
        }
        stmt.bindLong(5, entity.getType());
        if (entity.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getPassword());
        }
      }
    };
    this.__deletionAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // Only id identifies the row to delete; the folder's other fields are ignored.
        return "DELETE FROM `p_folder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder entity) {
        stmt.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfFolder = new EntityDeletionOrUpdateAdapter<Folder>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any other row whose unique constraint the new values would break,
        // instead of failing the update.
        return "UPDATE OR REPLACE `p_folder` SET `id` = ?,`uid` = ?,`name` = ?,`cover` = ?,`type` = ?,`password` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Folder entity) {
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUid());
        if (entity.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getName());
        }
        if (entity.getCover() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getCover());
        }
        stmt.bindLong(5, entity.getType());
        if (entity.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getPassword());
        }
        // Position 7 is the WHERE id, taken from the same getter as position 1, so the row keeps
        // its id.
        stmt.bindLong(7, entity.getId());
      }
    };
  }

  @Override
  public long insertFolder(final Folder folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the conflict clause ignored the row.
      long _result = __insertionAdapterOfFolder.insertAndReturnId(folder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateFolder(final Folder folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total =  0;
      // Number of rows changed: 1 when a folder with this id exists, 0 otherwise.
      _total +=__updateAdapterOfFolder.handle(folder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteFolder(final Folder folder) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total =  0;
      // Returns 1 when a row with this id was removed, 0 when none matched.
      _total +=__deletionAdapterOfFolder.handle(folder);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertFolders(final List<Folder> folders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per input folder in input order, with -1 for any ignored row; the shared
      // transaction means an exception undoes every insert in the batch.
      List<Long> _result = __insertionAdapterOfFolder.insertAndReturnIdsList(folders);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Folder findByNameAndUid(final long uid, final String name) {
    final String _sql = "SELECT * from p_folder WHERE name == ? and uid== ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments bind in SQL order, name at position 1 and uid at 2, which is the reverse of the
    // method's parameter order.
    int _argIndex = 1;
    // A null name binds NULL, and name == NULL never matches, so the method then returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final Folder _result;
      // Only the first matching row is read; if several folders share the name and uid, the others
      // are dropped.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result = new Folder(_tmpId,_tmpUid,_tmpName,_tmpCover,_tmpType,_tmpPassword);
      } else {
        // No match yields null, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Folder> getFoldersByUid(final long uid) {
    // Ascending id lists a user's folders lowest id first.
    final String _sql = "SELECT * from p_folder WHERE uid == ? order by id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // The false flag uses the cursor as returned, without copying it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(_cursor, "cover");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      // Pre-sized to the row count; a uid with no folders yields an empty list, not null.
      final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Folder _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUid;
        _tmpUid = _cursor.getLong(_cursorIndexOfUid);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpCover;
        _tmpCover = _cursor.getString(_cursorIndexOfCover);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _item = new Folder(_tmpId,_tmpUid,_tmpName,_tmpCover,_tmpType,_tmpPassword);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
