/*
 * Room entity for the p_break_in_alert table, holding one row per recorded alert with owner, path,
 * password string, timestamp and flag in columns a to f.
 */
package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on b and e allows at most one alert per owner at a given timestamp, so a second
 * row with the same pair is a constraint conflict.
 */
@Entity(
    tableName = "p_break_in_alert",
    indices = {
      @Index(value = {"b", "e"}, unique = true)
    }
)
public final class BreakInAlertEntry {
  // The key is generated on insert. Only path can change after construction.
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "a")
  public final long alertId;

  @ColumnInfo(name = "b")
  public final long ownerId;

  @ColumnInfo(name = "c")
  public String path;

  @ColumnInfo(name = "d")
  public final String password;

  @ColumnInfo(name = "e")
  public final long timestamp;

  // Room stores this as an integer column, 1 for true and 0 for false.
  @ColumnInfo(name = "f")
  public final boolean flagged;

  public BreakInAlertEntry(long alertId, long ownerId, String path, String password, long timestamp, boolean flagged) {
    this.alertId = alertId;
    this.ownerId = ownerId;
    this.path = path;
    this.password = password;
    this.timestamp = timestamp;
    this.flagged = flagged;
  }

  public final void setPath(String str) {
    path = str;
  }

  public final String getPath() {
    return path;
  }

  public final boolean isFlagged() {
    return flagged;
  }

  public final long getAlertId() {
    return alertId;
  }

  public final String getPassword() {
    return password;
  }

  public final long getOwnerId() {
    return ownerId;
  }

  public final long getTimestamp() {
    return timestamp;
  }
}
