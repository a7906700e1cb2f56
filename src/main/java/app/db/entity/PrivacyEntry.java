/*
 * Room entity for the privacy table, keyed by a caller-chosen id in column a, with a title, a
 * description and two flags.
 */
package app.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "privacy",
        indices = {
                @Index(value = "a", unique = true)
        }
)
public final class PrivacyEntry {
  // There is no autoGenerate, so the caller supplies the id, and inserting an id that already
  // exists replaces that row through the DAO's OR REPLACE insert.
  @PrimaryKey
  @ColumnInfo(name = "a")
  public final long id;

  @ColumnInfo(name = "b")
  public final String title;

  @ColumnInfo(name = "c")
  public final String description;

  // hidden and locked are not final, so they can change after construction; both are stored as 1
  // or 0.
  @ColumnInfo(name = "d")
  public boolean hidden;

  @ColumnInfo(name = "e")
  public boolean locked;

  public PrivacyEntry(long id, String title, String description, boolean hidden, boolean locked) {
    this.id = id;
    this.title = title;
    this.description = description;
    this.hidden = hidden;
    this.locked = locked;
  }

  public final boolean isLocked() {
    return locked;
  }

  public final String getTitle() {
    return title;
  }

  public final long getId() {
    return id;
  }

  public final String getDescription() {
    return description;
  }

  public final boolean isHidden() {
    return hidden;
  }
}
