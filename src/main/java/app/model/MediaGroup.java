/*
 * Holds a name and a list of media files; the constructor keeps the caller's list itself, not a
 * copy, so later changes to that list show through items.
 */
package app.model;

import androidx.annotation.NonNull;

import com.valvatec.pojo.MediaFile;

import java.util.List;

/**
 * A named group of media files.
 */
public final class MediaGroup {
    @NonNull
    public final String name;

    @NonNull
    public final List<MediaFile> items;

    @NonNull
    public final List<MediaFile> getItems() {
        return this.items;
    }

    @NonNull
    public final String getName() {
        return this.name;
    }

    public MediaGroup(@NonNull String name, @NonNull List<? extends MediaFile> items) {
        this.name = name;
        this.items = (List<MediaFile>)items;
    }
}
