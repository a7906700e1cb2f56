/*
 * Implements PrivacyDao over a RoomDatabase for the privacy table. Two adapters built in the
 * constructor bind a PrivacyEntry's five fields, with null strings bound as SQL NULL and booleans
 * as 1 or 0. insertPrivacy and updatePrivacy each run one adapter in its own transaction, and
 * getAllPrivacy maps every row, ordered by a, back into new entries.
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

import app.db.entity.PrivacyEntry;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PrivacyDaoImpl implements PrivacyDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter __insertionAdapterOfPrivacyEntry;

  public final EntityDeletionOrUpdateAdapter __updateAdapterOfPrivacyEntry;

  public PrivacyDaoImpl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfPrivacyEntry = new EntityInsertionAdapter<PrivacyEntry>(db) {
      @Override
      public String createQuery() {
        // The id is bound as given, not generated. With OR REPLACE, inserting an id that already
        // exists deletes the old row and stores the new one.
        return "INSERT OR REPLACE INTO `privacy`(`a`,`b`,`c`,"
            + "`d`,`e`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivacyEntry value) {
        stmt.bindLong(1, value.getId());
        // bindString cannot take null, so a missing title or description is bound with bindNull
        // instead.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final int _tmp;
        _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__updateAdapterOfPrivacyEntry = new EntityDeletionOrUpdateAdapter<PrivacyEntry>(db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once as the new value of a and again, as parameter 6, for the
        // WHERE match.
        return "UPDATE OR REPLACE `privacy` SET `a` = ?,`b` = ?,`c` = ?,`d` = ?,`e` = ? WHERE `a` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrivacyEntry value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final int _tmp;
        _tmp = value.isHidden() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isLocked() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long insertPrivacy(final PrivacyEntry priv) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // Returns the row id of the stored row, which for this integer key equals the entry's id. If
      // anything throws, the transaction ends without being marked successful and rolls back.
      final long _result = __insertionAdapterOfPrivacyEntry.insertAndReturnId(priv);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public int updatePrivacy(final PrivacyEntry priv) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      int _total = 0;
      // The count of changed rows is returned; 0 means no row had this id.
      _total +=__updateAdapterOfPrivacyEntry.handle(priv);
      db.setTransactionSuccessful();
      return _total;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<PrivacyEntry> getAllPrivacy() {
    final String _sql = "SELECT * FROM privacy order by a asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false);
    try {
      // Each column index is resolved once per query and throws if the table lacks that column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "a");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "b");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "c");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "d");
      final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "e");
      final List<PrivacyEntry> _result = new ArrayList<PrivacyEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrivacyEntry _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpTitle;
        // getString yields null for a NULL column, so a title or description stored as NULL comes
        // back as null.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final boolean _tmpHidden;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHidden);
        // Any nonzero stored value reads as true, and the adapters only ever write 1 or 0.
        _tmpHidden = _tmp != 0;
        final boolean _tmpLocked;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
        _tmpLocked = _tmp_1 != 0;
        _item = new PrivacyEntry(_tmpId,_tmpTitle,_tmpDescription,_tmpHidden,_tmpLocked);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so a mapping failure still frees
      // them.
      _cursor.close();
      _statement.release();
    }
  }
}
