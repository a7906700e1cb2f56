/*
 * Content provider through which other processes hand statistics work to the sender from
 * RemoteSenderHolder. insert reads the URI path and does one of three things: forwards a log entry
 * with its priority, triggers a flush, or only logs a repair request. delete, query, update and
 * getType do nothing and report zero rows or null.
 */
package com.ixnobex.feature.statistics.inside;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import statistics.util.Logger;
import statistics.upload.RemoteSenderHolder;

import java.lang.reflect.Field;
import java.util.HashMap;

public class StatisticsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returns true so the provider counts as loaded; it keeps no state of its own.
        Logger.log("--IPC--onCreate: StatisticsProvider");
        return true;
    }

    // Reads the backing map of the ContentValues via reflection
    public final HashMap<String, String> getValuesMap(ContentValues value) {
        HashMap<String, String> map = null;
        try {
            // Falls back to a copy built from the public API if the field is absent or unreadable.
            // Otherwise the map returned is the ContentValues' own, so edits to it change values.
            Field field = ContentValues.class.getDeclaredField("mValues");
            field.setAccessible(true);
            map = (HashMap<String, String>) field.get(value);
        } catch (Exception e) {
            Logger.log("--IPC--getValuesMap-reflection-unavailable: " + e);
            map = new HashMap<>();
            for (String key : value.keySet()) {
                map.put(key, value.getAsString(key));
            }
        }

        return map;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) return null;
        // Paths are matched by substring in this order, so a path that contains both addlog and
        // flush only adds a log.
        if (path.contains("addlog")) {
            Logger.log("--IPC--insert-get-add-log");
            HashMap<String, String> hashMap = getValuesMap(values);
            if (hashMap == null) {
                return null;
            }
            // Removing the priority keeps it out of the map that is sent as log fields.
            Object rawPriority = hashMap.remove("KEY_LOG_PRIORITY");
            int priority;
            try {
                // A missing key gives String.valueOf(null), which is "null" and fails to parse. An
                // entry without a numeric priority such as "3" is therefore dropped and nothing is
                // sent.
                priority = Integer.parseInt(String.valueOf(rawPriority));
            } catch (NumberFormatException e) {
                Logger.log("--IPC--insert-add-log-invalid-priority");
                return null;
            }
            RemoteSenderHolder.get().addLog(hashMap, priority);
        } else if (path.contains("repair")) {
            Logger.log("--IPC--insert-get-repair-log-param");
        } else if (path.contains("flush")) {
            Logger.log("--IPC--insert-get-flush");
            RemoteSenderHolder.get().flush();
        }
        // Every path returns null, so callers cannot tell whether a log was accepted.
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
