/*
 * Declares Room access to the privacy table: insert or update entries with replace on conflict,
 * and read all entries ordered by column a ascending.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.db.entity.PrivacyEntry;

import java.util.List;

@Dao
public interface PrivacyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertPrivacy(PrivacyEntry privacyEntry);

    @Query("SELECT * FROM privacy order by a asc")
    List<PrivacyEntry> getAllPrivacy();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updatePrivacy(PrivacyEntry entry);
}
