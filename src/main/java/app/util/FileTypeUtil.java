/*
 * Maps a path's extension to a MIME type through the platform MimeTypeMap, with
 * application/octet-stream as the fallback.
 */
package app.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * MIME types from file name extensions.
 */
public final class FileTypeUtil {
    private static final String UNKNOWN = "application/octet-stream";

    private FileTypeUtil() {
    }

    /** The MIME type for a path's extension, or application/octet-stream. */
    public static String normalize(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, e.g. "a.b/file" has no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return UNKNOWN;
        }
        // The extension is lower-cased, so "clip.MP4" looks up "mp4".
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? UNKNOWN : type;
    }

    public static String getMimeType(File file) {
        return normalize(file.getPath());
    }
}
