/*
 * Room DAO contract for the p_user_preferences table: it reads every row sorted by column b,
 * inserts while skipping conflicting rows, and updates by primary key, replacing conflicts.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.db.entity.PreferencesEntry;

import java.util.List;

@Dao
public interface PreferencesDao {
  @Query("SELECT * FROM p_user_preferences ORDER BY b ASC")
  List<PreferencesEntry> getAll();

  @Insert(onConflict = OnConflictStrategy.IGNORE)
  long insert(PreferencesEntry alert);

  @Update(onConflict = OnConflictStrategy.REPLACE)
  int update(PreferencesEntry alert);
}
