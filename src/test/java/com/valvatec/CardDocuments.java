/*
 * A content provider that answers the platform's external storage documents authority from a plain
 * directory, base, so a granted tree resolves to real files on the host. Document ids have the
 * form card:relative/path: file maps an id to a File under base, and id maps a File back. query,
 * call and openFile all go through these two. query describes one document or the children of a
 * directory. call creates, renames, moves and deletes, returning a Bundle with the resulting
 * document URI, or null when a step fails. base is static, so every instance shares it.
 */
package com.valvatec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The device's documents provider for the SD card, as far as the app uses a granted tree: documents
 * "card:relative/path" are the files under {@link #base}, the card as seen through the grant. It
 * answers the documents contract's queries and calls as the resolver on this host hands them over.
 */
public class CardDocuments extends ContentProvider {
    /**
     * The authority of the platform's external storage documents provider; call builds its result
     * URIs under it.
     */
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    static File base;

    /**
     * The default projection and the column order addRow fills; each entry must line up with the
     * row array built there.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE,
            Document.COLUMN_DISPLAY_NAME, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    /**
     * Everything after the first colon is the path under base, so card:DCIM/a.jpg maps to
     * base/DCIM/a.jpg; with no colon indexOf gives -1 and the whole id is used. A missing file
     * throws FileNotFoundException, which query turns into an empty cursor and call into null.
     */
    private static File file(String id) throws FileNotFoundException {
        File file = new File(base, id.substring(id.indexOf(':') + 1));
        if (!file.exists()) {
            throw new FileNotFoundException(id);
        }
        return file;
    }

    /**
     * The inverse of file: base/DCIM/a.jpg gives card:DCIM/a.jpg.
     */
    private static String id(File file) {
        return "card:" + base.toPath().relativize(file.toPath());
    }

    /**
     * A directory gets the directory MIME type plus the create flag, and a file gets its type from
     * its extension, falling back to application/octet-stream when MimeTypeMap has none. Values
     * are added by column name, and RowBuilder ignores columns outside the cursor's projection, so
     * a narrower projection just drops them.
     */
    private static void addRow(MatrixCursor cursor, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = file.isDirectory() ? Document.MIME_TYPE_DIR : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME
                | Document.FLAG_SUPPORTS_MOVE | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : 0);
        Object[] row = {id(file), type == null ? "application/octet-stream" : type, file.getName(), flags,
                file.length(), file.lastModified()};
        MatrixCursor.RowBuilder builder = cursor.newRow();
        for (int i = 0; i < COLUMNS.length; i++) {
            builder.add(COLUMNS[i], row[i]);
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare; true reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection means all COLUMNS.
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            // A URI ending in children lists the directory's entries; any other document URI
            // describes the document itself.
            if ("children".equals(uri.getLastPathSegment())) {
                for (File child : file.listFiles()) {
                    addRow(cursor, child);
                }
            } else {
                addRow(cursor, file);
            }
        } catch (FileNotFoundException e) {
            // an empty answer, as for a document that isn't there
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The document comes from EXTRA_URI in extras; its tree id is kept so the resulting URI
        // stays under the same granted tree.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String treeId = DocumentsContract.getTreeDocumentId(uri);
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            File result;
            // Create makes an empty file or directory inside the document, chosen by the requested
            // MIME type, and fails if the name exists; rename keeps the parent and changes the
            // name; move keeps the name under the target directory.
            switch (method) {
                case DocumentsContract.METHOD_CREATE_DOCUMENT:
                    result = new File(file, name);
                    boolean directory = Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE));
                    if (directory ? !result.mkdir() : !result.createNewFile()) {
                        return null;
                    }
                    break;
                case DocumentsContract.METHOD_RENAME_DOCUMENT:
                    result = new File(file.getParentFile(), name);
                    break;
                case DocumentsContract.METHOD_MOVE_DOCUMENT:
                    Uri target = extras.getParcelable(DocumentsContract.EXTRA_TARGET_URI);
                    result = new File(file(DocumentsContract.getDocumentId(target)), file.getName());
                    break;
                case DocumentsContract.METHOD_DELETE_DOCUMENT:
                    // Delete answers at once; File.delete returns false for a non-empty directory,
                    // which becomes null.
                    return file.delete() ? new Bundle() : null;
                default:
                    return null;
            }
            // After a create the result already exists, so nothing is renamed; for rename and
            // move, File.renameTo does the work and its false return becomes null.
            if (!result.exists() && !file.renameTo(result)) {
                return null;
            }
            // The answer carries the resulting URI under the caller's tree; renaming
            // card:Pictures/a.jpg to b.jpg gives card:Pictures/b.jpg.
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(
                    DocumentsContract.buildTreeDocumentUri(AUTHORITY, treeId), id(result)));
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the mode string, such as "rw", into open flags; a missing document
        // throws FileNotFoundException to the caller.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Documents are served through query, call and openFile; the generic provider operations
        // below answer null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
