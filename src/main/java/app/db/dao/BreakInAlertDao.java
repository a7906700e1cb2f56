/*
 * Declares the Room data-access contract for the p_break_in_alert table: lookups by owner, by file
 * path and by row id, plus insert, update and delete of single entries.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.db.entity.BreakInAlertEntry;

import java.util.List;

@Dao
public interface BreakInAlertDao {
    /**
     * Newest first: column e holds the entry's timestamp, as the implementation's binding shows.
     */
    @Query("SELECT * FROM p_break_in_alert WHERE b=:uid ORDER BY e DESC")
    List<BreakInAlertEntry> findByUid(long uid);

    @Query("SELECT * FROM p_break_in_alert WHERE c=:filepath")
    List<BreakInAlertEntry> findByFilepath(String filepath);

    @Query("SELECT * FROM p_break_in_alert WHERE a=:id")
    BreakInAlertEntry findById(long id);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertAlert(BreakInAlertEntry alert);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateAlert(BreakInAlertEntry alert);

    @Delete
    int deleteAlert(BreakInAlertEntry alert);
}
