/*
 * Room entity for the p_user_preferences table, holding one row per value in column b with an
 * enabled flag in c.
 */
package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on b allows one row per value, so the DAO's OR IGNORE insert skips a duplicate
 * value.
 */
@Entity(
        tableName = "p_user_preferences",
        indices = {
                @Index(value = "b", unique = true)
        }
)
public final class PreferencesEntry {
  // An id of 0 lets SQLite assign the key on insert.
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "a")
  public final long id;

  @ColumnInfo(name = "b")
  public final long value;

  @ColumnInfo(name = "c")
  public final boolean enabled;

  public PreferencesEntry(long id, long value, boolean enabled) {
    this.id = id;
    this.value = value;
    this.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final long getId() {
    return id;
  }

  public final long getValue() {
    return value;
  }
}
