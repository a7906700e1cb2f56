/*
 * Declares Room access to the p_photo and p_video tables, keyed by uid and bucketId. Counts and
 * lists are scoped to one uid and, where given, one bucket, and lists come highest id first.
 * Inserts skip conflicting rows, batch updates replace on conflict, and deletes take a single
 * entity.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.db.entity.Photo;
import app.db.entity.Video;

import java.util.List;

@Dao
public interface MediaDao {

    @Query("SELECT count(*) FROM p_photo WHERE uid == :uid AND bucketId == :bucketId")
    int countPhotosInBucket(long uid, long bucketId);

    @Query("SELECT count(*) FROM p_video WHERE uid == :uid AND bucketId == :bucketId")
    int countVideosInBucket(long uid, long bucketId);

    @Query("SELECT count(*) FROM p_photo WHERE uid == :uid")
    int countPhotosByUid(long uid);

    @Query("SELECT count(*) FROM p_video WHERE uid == :uid")
    int countVideosByUid(long uid);

    @Query("SELECT * from p_photo WHERE uid == :uid AND bucketId == :bucketId ORDER BY id DESC")
    List<Photo> getPhotosInBucket(long uid, long bucketId);

    @Query("SELECT * from p_video WHERE uid == :uid AND bucketId == :bucketId ORDER BY id DESC")
    List<Video> getVideosInBucket(long uid, long bucketId);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertPhoto(Photo photo);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertVideo(Video video);

    /**
     * Returns the total rows updated across the list; an element whose primary key has no row adds
     * 0.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updatePhotos(List<Photo> photo);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateVideos(List<Video> photo);

    @Delete
    int deletePhoto(Photo photo);

    @Delete
    int deleteVideo(Video video);


    /**
     * The caller builds the SQL and its arguments; Room maps the result columns onto a Video.
     */
    @RawQuery
    Video findVideoRaw(SupportSQLiteQuery query);

    @RawQuery
    Photo findPhotoRaw(SupportSQLiteQuery query);

}
