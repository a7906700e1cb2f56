/*
 * Implements PreferencesDao over a RoomDatabase using fixed SQL. The constructor prepares an
 * insert adapter and an update adapter, and each binds a PreferencesEntry's three fields. insert
 * and update each run one adapter inside its own transaction, and getAll maps cursor rows back
 * into new entries. Booleans round-trip as 1 and 0.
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

import app.db.entity.PreferencesEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PreferencesDaoImpl implements PreferencesDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter __insertionAdapterOfPreferencesEntry;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfPreferencesEntry;

  public PreferencesDaoImpl(RoomDatabase db) {
    this.db = db;
    // nullif turns an id of 0 into NULL so SQLite assigns the next key: id 0 stores a fresh key,
    // while id 7 is stored as 7. With OR IGNORE, a row whose id or b already exists is skipped.
    this.__insertionAdapterOfPreferencesEntry = new EntityInsertionAdapter<PreferencesEntry>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `p_user_preferences`(`a`,`b`,`c`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreferencesEntry value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getValue());
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__updateAdapterOfPreferencesEntry = new EntityDeletionOrUpdateAdapter<PreferencesEntry>(db) {
      @Override
      public String createQuery() {
        // Four values are bound: the three columns, then the id again for the WHERE match. With OR
        // REPLACE, a new b that collides with another row's unique b deletes that other row.
        return "UPDATE OR REPLACE `p_user_preferences` SET `a` = ?,`b` = ?,`c` = ? WHERE `a` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PreferencesEntry value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getValue());
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(final PreferencesEntry alert) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the new row id, or -1 when OR IGNORE skipped the row. If binding or the insert
      // throws, setTransactionSuccessful is skipped and endTransaction rolls back.
      final long _result = __insertionAdapterOfPreferencesEntry.insertAndReturnId(alert);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int update(final PreferencesEntry alert) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // handle returns how many rows the UPDATE changed, so 0 means no row had this id.
      _total +=__updateAdapterOfPreferencesEntry.handle(alert);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<PreferencesEntry> getAll() {
    final String _sql = "SELECT * FROM p_user_preferences ORDER BY b ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      // Each column index is looked up once and throws if the column is missing, and the list is
      // presized to the row count.
      final List<PreferencesEntry> _result = new ArrayList<PreferencesEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PreferencesEntry _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        _item = new PreferencesEntry(_tmpId,_tmpValue,_tmpEnabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
