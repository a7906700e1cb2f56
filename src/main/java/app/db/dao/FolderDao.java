/*
 * Declares Room access to the p_folder table: single and batch inserts that skip conflicts, a
 * replace-on-conflict update, delete, and lookups of a user's folders by uid or by name.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.db.entity.Folder;

import java.util.List;

@Dao
public interface FolderDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insertFolder(Folder folder);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    List<Long> insertFolders(List<Folder> folders);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int updateFolder(Folder folder);

    @Delete
    int deleteFolder(Folder folder);

    @Query("SELECT * from p_folder WHERE uid == :uid order by id ASC")
    List<Folder> getFoldersByUid(long uid);

    /**
     * Returns one folder or null; a null name never matches.
     */
    @Query("SELECT * from p_folder WHERE name == :name and uid== :uid")
    Folder findByNameAndUid(long uid, String name);

}
