package app.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A vault folder of one user. The id is generated on insert and is the bucketId that the folder's
 * photos and videos carry; names are unique per user.
 */
@Entity(
        tableName = "p_folder",
        indices = {
                @Index(value = {"uid", "name"}, unique = true)
        }
)
public final class Folder {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public final long id;

    @ColumnInfo(name = "uid")
    public final long uid;

    @NonNull
    @ColumnInfo(name = "name")
    public final String name;

    @ColumnInfo(name = "cover")
    public final String cover;

    @ColumnInfo(name = "type")
    public final int type;

    /** Kept for a per-folder password; the app sets none, so it is empty. */
    @NonNull
    @ColumnInfo(name = "password")
    public final String password;

    public Folder(long id, long uid, @NonNull String name, String cover, int type, @NonNull String password) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.cover = cover;
        this.type = type;
        this.password = password;
    }

    @Ignore
    public Folder(long id, long uid, @NonNull String name, String cover, int type) {
        this(id, uid, name, cover, type, "");
    }

    public long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public String getPassword() {
        return password;
    }
}
