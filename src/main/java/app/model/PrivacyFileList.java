/*
 * Wraps a list of privacy files, storing the caller's list as given rather than copying it, so its
 * later changes show through items.
 */
package app.model;

import androidx.annotation.NonNull;

import com.valvatec.pojo.PrivacyFile;

import java.util.List;

public final class PrivacyFileList {

    @NonNull
    public final List<PrivacyFile> items;

    @NonNull
    public final List<PrivacyFile> getItems() {
        return this.items;
    }

    public PrivacyFileList(@NonNull List<? extends PrivacyFile> items) {
        this.items = (List<PrivacyFile>)items;
    }
}
