package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Each (b, e) pair is unique, so one owner cannot hold two alerts with the same timestamp.
 * Inserting such a duplicate conflicts.
 */
@Entity(
    tableName = "p_break_in_alert",
    indices = {
      @Index(value = {"b", "e"}, unique = true)
    }
)
public final class BreakInAlertEntry {
  // The key is generated on insert. Only label can change after construction.
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "a")
  public final long alertId;

  @ColumnInfo(name = "b")
  public final long ownerId;

  @ColumnInfo(name = "c")
  public String label;

  @ColumnInfo(name = "d")
  public final String title;

  @ColumnInfo(name = "e")
  public final long timestamp;

  @ColumnInfo(name = "f")
  public final boolean flagged;

  public BreakInAlertEntry(long alertId, long ownerId, String label, String title, long timestamp, boolean flagged) {
    this.alertId = alertId;
    this.ownerId = ownerId;
    this.label = label;
    this.title = title;
    this.timestamp = timestamp;
    this.flagged = flagged;
  }

  public final void setLabel(String str) {
    label = str;
  }

  public final String getLabel() {
    return label;
  }

  public final boolean isFlagged() {
    return flagged;
  }

  public final long getAlertId() {
    return alertId;
  }

  public final String getTitle() {
    return title;
  }

  public final long getOwnerId() {
    return ownerId;
  }

  public final long getTimestamp() {
    return timestamp;
  }
}
