/*
 * Declares the Room data access contract for the PlayerVideoInfo table: conflict-replacing inserts
 * that return row ids, updates and deletes that return affected-row counts, row counts overall or
 * for one path, and a single-row lookup by video id.
 */
package app.player.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import media.player.core.VideoInfo;

import java.util.List;

@Dao
public interface VideoInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insertVideoInfo(VideoInfo videoInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insertAll(List<VideoInfo> videoInfoList);

    @Update
    int updateVideoInfo(VideoInfo videoInfo);

    @Update
    int updateAll(List<VideoInfo> videoInfoList);

    @Delete
    int deleteVideoInfo(VideoInfo videoInfo);

    @Delete
    int deleteAll(List<VideoInfo> videoInfo);

    @Query("SELECT count(*) FROM PlayerVideoInfo")
    long countAll();

    @Query("SELECT count(*) FROM PlayerVideoInfo WHERE path IN (:videoPath)")
    long countByPath(String videoPath);

    /**
     * Yields null when no row has the given id.
     */
    @Query("SELECT * FROM PlayerVideoInfo WHERE videoid = :videoId")
    VideoInfo getVideoInfo(long videoId);
}
