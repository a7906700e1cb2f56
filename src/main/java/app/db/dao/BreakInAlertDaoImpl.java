/*
 * Implements BreakInAlertDao against a RoomDatabase by mapping BreakInAlertEntry fields to the six
 * letter-named columns a to f: alert id, owner id, path, password, timestamp and flagged. The
 * constructor builds one insert, one delete and one update adapter, each pairing SQL text with a
 * bind method, and the write methods run those adapters inside a database transaction. The read
 * methods bind their argument to a pooled RoomSQLiteQuery, walk the cursor, and rebuild each entry
 * column by column. They close the cursor and release the query in finally.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.entity.BreakInAlertEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BreakInAlertDaoImpl implements BreakInAlertDao {
  // Database handle shared by every adapter and query; all transactions and cursors go through it.
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BreakInAlertEntry> __insertionAdapterOfBreakInAlertEntry;

  public final EntityDeletionOrUpdateAdapter<BreakInAlertEntry> __deletionAdapterOfBreakInAlertEntry;

  public final EntityDeletionOrUpdateAdapter<BreakInAlertEntry> __updateAdapterOfBreakInAlertEntry_1;

  public BreakInAlertDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBreakInAlertEntry = new EntityInsertionAdapter<BreakInAlertEntry>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an alert id of 0 into NULL so SQLite assigns a fresh row id; OR IGNORE
        // makes a constraint conflict skip the row instead of throwing.
        return "INSERT OR IGNORE INTO `p_break_in_alert`(`a`,`b`,`c`,`d`,`e`,`f`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BreakInAlertEntry entity) {
        // Bind positions follow the column list a to f. The two string fields are bound as
        // explicit NULL when absent.
        stmt.bindLong(1, entity.getAlertId());
        stmt.bindLong(2, entity.getOwnerId());
        if (entity.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getPath());
        }
        if (entity.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getPassword());
        }
        stmt.bindLong(5, entity.getTimestamp());
        final int _tmp;
        // The flag is stored as integer 1 or 0; readers turn any nonzero value back into true.
        _tmp = entity.isFlagged() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    this.__deletionAdapterOfBreakInAlertEntry = new EntityDeletionOrUpdateAdapter<BreakInAlertEntry>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key a, so only the alert id of the passed entry matters; its other
        // fields are ignored.
        return "DELETE FROM `p_break_in_alert` WHERE `a` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BreakInAlertEntry entity) {
        stmt.bindLong(1, entity.getAlertId());
      }
    };
    this.__updateAdapterOfBreakInAlertEntry_1 = new EntityDeletionOrUpdateAdapter<BreakInAlertEntry>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with another row's unique constraint,
        // that row is deleted rather than the update failing; the trailing WHERE picks the row by
        // id.
        return "UPDATE OR REPLACE `p_break_in_alert` SET `a` = ?,`b` = ?,`c` = ?,`d` = ?,`e` = ?,`f` = ? WHERE `a` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BreakInAlertEntry entity) {
        stmt.bindLong(1, entity.getAlertId());
        stmt.bindLong(2, entity.getOwnerId());
        if (entity.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getPath());
        }
        if (entity.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getPassword());
        }
        stmt.bindLong(5, entity.getTimestamp());
        final int _tmp;
        _tmp = entity.isFlagged() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Position 7 feeds the WHERE clause from the same getter as position 1, so an entity with
        // id 5 rewrites row 5 and keeps its id.
        stmt.bindLong(7, entity.getAlertId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from p_break_in_alert WHERE b=?";
        return _query;
      }
    };
  }

  @Override
  public long insertAlert(final BreakInAlertEntry alert) {
    // Room's check that this blocking call is not made inside a suspending transaction, before the
    // insert gets its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id; when the conflict clause ignores the row, the id comes back as -1.
      long _result = __insertionAdapterOfBreakInAlertEntry.insertAndReturnId(alert);
      // Without marking success, endTransaction in finally rolls the write back; an exception
      // skips this line, so a failed insert leaves nothing behind.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateAlert(final BreakInAlertEntry alert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total =  0;
      // handle returns the count of rows changed: 0 when no row has this alert id, which lets
      // callers detect a missing row.
      _total +=__updateAdapterOfBreakInAlertEntry_1.handle(alert);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAlert(final BreakInAlertEntry alert) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total =  0;
      // Returns 1 when the row with this alert id existed and was removed, 0 otherwise.
      _total +=__deletionAdapterOfBreakInAlertEntry.handle(alert);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BreakInAlertEntry> findByUid(final long uid) {
    final String _sql = "SELECT * FROM p_break_in_alert WHERE b=? ORDER BY e DESC";
    // acquire takes a query from Room's pool sized for one argument; release in finally hands it
    // back, so every path must reach the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // The read runs outside an explicit transaction; the false flag uses the cursor as returned,
    // without copying it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indices are looked up once by name before the loop; a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "e");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "f");
      // Pre-sized to the row count; an owner with no alerts yields an empty list, never null.
      final List<BreakInAlertEntry> _result = new ArrayList<BreakInAlertEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BreakInAlertEntry _item;
        final long _tmpAlertId;
        _tmpAlertId = _cursor.getLong(_cursorIndexOfAlertId);
        final long _tmpOwnerId;
        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpFlagged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFlagged);
        _tmpFlagged = _tmp != 0;
        // Argument order must match the entity constructor: id, owner, path, password, timestamp,
        // flag.
        _item = new BreakInAlertEntry(_tmpAlertId,_tmpOwnerId,_tmpPath,_tmpPassword,_tmpTimestamp,_tmpFlagged);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public BreakInAlertEntry findById(final long id) {
    final String _sql = "SELECT * FROM p_break_in_alert WHERE a=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "e");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "f");
      final BreakInAlertEntry _result;
      // Only the first row is read; since a is the primary key, at most one row matches, and an
      // unknown id returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpAlertId;
        _tmpAlertId = _cursor.getLong(_cursorIndexOfAlertId);
        final long _tmpOwnerId;
        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpFlagged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFlagged);
        _tmpFlagged = _tmp != 0;
        _result = new BreakInAlertEntry(_tmpAlertId,_tmpOwnerId,_tmpPath,_tmpPassword,_tmpTimestamp,_tmpFlagged);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BreakInAlertEntry> findByFilepath(final String filepath) {
    final String _sql = "SELECT * FROM p_break_in_alert WHERE c=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null path binds NULL, and because c = NULL is never true in SQL, the result is then an
    // empty list, not the rows whose path is null.
    if (filepath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filepath);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfAlertId = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "e");
      final int _cursorIndexOfFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "f");
      final List<BreakInAlertEntry> _result = new ArrayList<BreakInAlertEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BreakInAlertEntry _item;
        final long _tmpAlertId;
        _tmpAlertId = _cursor.getLong(_cursorIndexOfAlertId);
        final long _tmpOwnerId;
        _tmpOwnerId = _cursor.getLong(_cursorIndexOfOwnerId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final boolean _tmpFlagged;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFlagged);
        _tmpFlagged = _tmp != 0;
        _item = new BreakInAlertEntry(_tmpAlertId,_tmpOwnerId,_tmpPath,_tmpPassword,_tmpTimestamp,_tmpFlagged);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
