/*
 * Wraps a list of media files; the caller's list is stored as given, not copied, so changes to it
 * show through items.
 */
package app.model;

import androidx.annotation.NonNull;

import com.valvatec.pojo.MediaFile;

import java.util.List;

public final class MediaList {

    @NonNull
    public final List<MediaFile> items;

    @NonNull
    public final List<MediaFile> getItems() {
        return this.items;
    }

    public MediaList(@NonNull List<? extends MediaFile> items) {
        this.items = (List<MediaFile>)items;
    }
}
