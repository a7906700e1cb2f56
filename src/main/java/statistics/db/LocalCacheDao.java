/*
 * Room DAO for the LocalCache table, which queues serialized log batches keyed by their time
 * index.
 */
package statistics.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface LocalCacheDao {

    /**
     * REPLACE makes an insert with an existing time_index overwrite that row rather than fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocalCacheEntity cacheEntity);

    @Delete
    void delete(LocalCacheEntity cacheEntity);

    /**
     * Inclusive bound, and the return value is the number of rows removed.
     */
    @Query("DELETE FROM LocalCache WHERE time_index <= :timeIndex")
    int deleteBefore(long timeIndex);

    @Query("SELECT * FROM LocalCache ORDER BY time_index ASC LIMIT 1")
    LocalCacheEntity queryOldest();

}
