/*
 * Moves, copies, creates and deletes files on external storage, first with plain java.io calls
 * and, when those fail on Lollipop and later, through Storage Access Framework document trees.
 * Access to a tree is requested with requestTreeAccess, and handleAccessResult receives the answer
 * and passes the tree URI to saveTreeUri, which keeps it in the default shared preferences under a
 * caller-chosen key. getDocumentDir later reads that URI back using the external root path from
 * findRootPath as the key, so a tree is only found if it was saved under its root path. Root paths
 * are worked out once by getExternalRoots and cached in externalRoots until clearRootCache empties
 * it.
 */
package app.prefs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.preference.PreferenceManager
import android.provider.DocumentsContract
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.documentfile.provider.DocumentFile
import com.crashlytics.android.Crashlytics
import common.io.IoUtils
import app.analytics.EventLogger
import app.util.FileTypeUtil
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.FileChannel

object ExternalStorage {

    private val TAG = ExternalStorage::class.java.simpleName

    /**
     * Cache of canonical external root paths. getExternalRoots fills it on first use, and
     * clearRootCache empties it so the next lookup rebuilds it.
     */
    private val externalRoots = arrayListOf<String>()

    /**
     * Saves the URI only when the picked tree is writable, so a read-only grant returns false and
     * leaves the preferences untouched. The persistable permission is taken so the grant still
     * holds after the app restarts.
     */
    fun saveTreeUri(context: Context, treePrefKey: String?, treeUri: Uri): Boolean {
        val pickedDir = DocumentFile.fromTreeUri(context, treeUri)

        if (pickedDir?.canWrite() == true) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit().putString(treePrefKey, treeUri.toString()).apply()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                val resolver = context.contentResolver

                resolver.takePersistableUriPermission(treeUri, takeFlags)
            }
            return true
        } else {
            Logger.debug(TAG, "no write permission: $treePrefKey")
            return false
        }
    }

    /**
     * A directory that is writable with java.io wins at once. Otherwise the tree is looked up
     * under the directory's root path, or under the directory string itself when it lies in no
     * root. It counts only if the directory is inside an external root and the tree's own top
     * document is writable.
     */
    fun hasWriteAccess(context: Context, dir: String): Boolean {
        val dirFile = File(dir)
        if (ExternalStorage.isWritable(dirFile)) return true

        // The lookup uses the directory string as the key when findRootPath returns null, but the
        // root check on the next line then fails, so that case always ends in false.
        val treeUri = getStoredTreeUri(context, findRootPath(dirFile, context) ?: dir)
        if (treeUri != null && isInExternalRoot(dirFile, context)) {
            val dirDocument = DocumentFile.fromTreeUri(context, treeUri)
            if (dirDocument?.canWrite() == true) {
                return true
            }
        }

        return false
    }


    fun handleAccessResult(context: Context, treePrefKey: String?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Results with any other request code are rejected, so callers can hand every activity
        // result here; 8000 must match the code used in requestTreeAccess.
        if (requestCode != 8000) return false

        if (resultCode == Activity.RESULT_OK) {
            // The success event is logged before the returned data is checked, so it is recorded
            // even when this method then returns false.
            EventLogger.INSTANCE.logAuthRequest("external", "suc")
            if (treePrefKey == null || data == null || data.data == null)
                return false

            return saveTreeUri(context, treePrefKey, data.data!!)
        }
        EventLogger.INSTANCE.logAuthRequest("external", "fail")
        return false
    }

    /**
     * Checks if [path] lies on the primary external storage.
     */
    fun isOnExternalStorage(path: File): Boolean {
        return path.path.startsWith(Environment.getExternalStorageDirectory().path)
    }

    /**
     * Checks if [path] is in one of external storage's root directories.
     */
    fun isInExternalRoot(path: File, context: Context): Boolean {
        return findRootPath(path, context) != null
    }

    /**
     * Request access to a directory on an external SD card on lollipop devices.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun requestTreeAccess(activity: Activity, dir: String?) {
        var intent: Intent? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later the intent targets the storage volume holding dir. When there
            // is no such volume, or on older versions, the generic document tree picker is used
            // instead.
            val sm = activity.getSystemService(StorageManager::class.java)
            val volume = sm.getStorageVolume(File(dir))
            intent = volume?.createAccessIntent(null)
        }

        if (intent == null)
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)

        try {
            activity.startActivityForResult(intent, 8000)
        } catch (e: ActivityNotFoundException) {
            // If no activity can handle the intent, the exception is only reported, no result
            // arrives, and handleAccessResult is never called.
            Crashlytics.logException(e)
        }
    }

    /**
     * Clear cached external storage root list.
     */
    fun clearRootCache() {
        externalRoots.clear()
    }

    fun getStoredTreeUri(context: Context, treePrefKey: String?): Uri? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A key that was never stored gives null here, and so a null URI.
        val uriStr = prefs.getString(treePrefKey, null)

        return if (uriStr != null) Uri.parse(uriStr) else null
    }


    /**
     * Find root of external storage that contains [path].
     * Returns the path of the root containing [path], `null`
     * if [path] is not in external storage.
     */
    fun findRootPath(path: File, context: Context): String? {
        val externalRoots = getExternalRoots(context)

        try {
            for (root in externalRoots) {
                // Uses a plain string prefix test on the canonical path against the canonical
                // roots. The first matching root in cache order is returned.
                if (path.canonicalPath.startsWith(root)) return root
            }
        } catch (e: IOException) {
            return null
        }

        return null
    }

    /**
     * Creates a directory.
     * On lollipop devices the stored document tree is used when the directory lies on an external root.
     */
    fun ensureDirectory(context: Context, file: File): Boolean {
        // An existing path counts as success only if it is a directory.
        if (file.exists()) return file.isDirectory
        if (file.mkdirs()) return true

        // getDocumentDir creates any missing directories inside the stored tree. Success is then
        // judged by whether the resulting document is writable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInExternalRoot(file, context)) {
            val document = getDocumentDir(file, context) ?: return false
            return document.canWrite()
        }
        return false
    }

    /**
     * Delete a file.
     */
    fun deleteFile(context: Context, file: File): Boolean {
        // A file that is already gone counts as deleted. After delete(), existence is checked
        // again before returning success.
        if (!file.exists()) return true
        if (file.delete() && !file.exists()) return true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val parent = file.parentFile
            // Resolving the parent through the tree can create missing directories on the way. A
            // name not present in the parent document counts as already deleted.
            val document = getDocumentDir(parent, context) ?: return false
            val documentFile = document.findFile(file.name)
            if (documentFile != null)
                return documentFile.delete()
            else
                return true
        }

        return false
    }

    /**
     * Returns a list of external storage roots.
     */
    fun getExternalRoots(context: Context): List<String> {
        if (externalRoots.size > 0)
            // Returns a copy, so callers cannot change the cache.
            return externalRoots.toList()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // getExternalFilesDirs gives the app's directory on each volume. The entry equal to
            // getExternalFilesDir is skipped and null entries are ignored, so only the other
            // volumes become roots.
            val externalFileDirs = context.getExternalFilesDirs("external")

            for (file in externalFileDirs) {
                if (file == null || file == context.getExternalFilesDir("external")) continue

                val androidFolder = file.absolutePath.lastIndexOf("/Android/data")
                if (androidFolder < 0) {
                    Logger.warn(TAG, "Unexpected external file dir: " + file.absolutePath)
                    continue
                }

                // Cuts the path before the Android folder. For example,
                // "/storage/AB12-CD34/Android/data/pkg/files/external" becomes
                // "/storage/AB12-CD34".
                var rootPath = file.absolutePath.substring(0, androidFolder)

                try {
                    val rootFile = File(rootPath)
                    rootPath = rootFile.canonicalPath
                } catch (ignored: IOException) {
                    // keep the non-canonical path
                }

                externalRoots.add(rootPath)
            }
        }

        // With no roots found, this fixed path is cached instead, so the list is never empty and
        // later calls do not rescan.
        if (externalRoots.isEmpty()) externalRoots.add("/storage/sdcard1")

        return externalRoots.toList()
    }

    /**
     * Checks if external storage is available for read and write
     */
    fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Checks if a file or directory is writable.
     */
    fun isWritable(file: File?): Boolean {
        if (file == null) return false

        val isExisting = file.exists()

        // A writable existing directory passes without any probe.
        if (file.isDirectory && file.canWrite()) return true

        try {
            // Opening in append mode creates a missing file without truncating an existing one.
            // Failure to open means the path is not writable.
            val output = FileOutputStream(file, true)
            try {
                output.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return false
        }

        val result = file.canWrite()

        // A file that only the probe created is removed again, so this check leaves no trace
        // behind.
        if (!isExisting) file.delete()

        return result
    }

    /**
     * Creates an empty file.
     * On lollipop devices a [DocumentFile] is created when the file lies on an external root
     * and cannot be created directly.
     */
    fun createFile(context: Context, file: File): Boolean {
        if (file.isDirectory)  return ensureDirectory(context, file)

        val parentDirectory = file.parentFile
        // The result of creating the parent is ignored. If it failed, createNewFile fails or
        // throws, and the tree path below is tried.
        if (!parentDirectory.exists()) ensureDirectory(context, parentDirectory)

        try {
            if (file.createNewFile()) return true
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isInExternalRoot(file, context)) {
            val document = getDocumentDir(file.parentFile, context)
            // The value FileTypeUtil.normalize gives for the path is passed as the MIME type, and
            // the file name as the display name. Success means the provider returned a document.
            val documentFile = document?.createFile(FileTypeUtil.normalize(file.path), file.name)
            return documentFile != null
        }

        return false
    }


    /**
     * Returns the document for directory [file] inside the stored tree of its external root,
     * creating missing directories on the way.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun getDocumentDir(file: File, context: Context): DocumentFile? {
        // The tree is looked up under the root path itself, so it must have been saved with that
        // root as treePrefKey. canonicalPath can throw IOException, which reaches the caller.
        val timeStart = System.currentTimeMillis()

        Logger.error("HideFiles","getDocumentDir")
        val rootPath = findRootPath(file, context) ?: return null
        var treeUri = getStoredTreeUri(context, rootPath) ?: return null

        val path = file.canonicalPath
        var document = DocumentFile.fromTreeUri(context, treeUri) ?: return null
        if (path == rootPath) return document

        // The +1 skips the separator after the root. For root "/storage/AB12" and path
        // "/storage/AB12/a/b", the segments are "a" and "b", and each one is found or created in
        // turn.
        val childPath = rootPath.length + 1
        val childPathSegments = path.substring(childPath).split("/").dropLastWhile { it.isEmpty() }.toTypedArray()

        for (name in childPathSegments) {
            document = document.findFile(name) ?: document.createDirectory(name) ?: return null
        }

        val timeTotal = System.currentTimeMillis() - timeStart
        Logger.error("HideFiles", "getDocumentDir time=$timeTotal")
        return document
    }

    @Throws(IOException::class)
    fun copyStream(input: FileInputStream, output: OutputStream) {
        // Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; the
        // caller owns both.
        val buffer = ByteArray(4096)
        while (true) {
            val readLen = input.read(buffer)
            if (readLen == -1) break
            output.write(buffer, 0, readLen)
        }
    }

    /**
     * Move a file and delete the created target if something bad happens.
     * Returns 0 on success, 1 if both paths are equal, 2 if the source is a directory,
     * 3 if the target exists, 4 if the source document is missing, 5 if the target
     * document is missing, 6 if the source parent document is missing, 7 if renaming failed,
     * 8 if copying failed and 10 if the source could not be deleted.
     */
    @SuppressLint("NewApi")
    fun moveFile(context: Context, oldFile: File, newFile: File): Int {
        // The paths are compared as given, not canonicalized. Each early exit returns a distinct
        // code before anything is touched.
        if (oldFile.path == newFile.path)
            return 1
        if (oldFile.isDirectory)
            return 2

        if (newFile.exists())
            return 3

        if (!newFile.parentFile.exists())
            // The result is ignored, because any failure to create the parent shows up in the
            // rename and copy steps below.
            ensureDirectory(context, newFile.parentFile)

        var moveRes = oldFile.renameTo(newFile)
        // renameTo is trusted only when the target exists and the source is gone afterwards.
        if (moveRes && newFile.exists() && !oldFile.exists()) {
            return 0
        }

        // The lazy values defer the tree lookups, which can create directories, until a branch
        // reads them, and each lookup runs at most once.
        val sourceDocument by lazy { getDocumentDir(oldFile.parentFile, context) }

        val destinationDocument by lazy { getDocumentDir(newFile.parentFile, context) }

        Logger.info("HideFiles", "after lazy object")

        // When the parent directory is the same, a move is just a rename inside the document tree,
        // and any failure ends here without trying a copy.
        if (oldFile.parent == newFile.parent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (sourceDocument == null) {
                return 4
            }
            val oldDocument = sourceDocument!!.findFile(oldFile.name) ?: return 4
            return if (oldDocument.renameTo(newFile.name))
                0
            else
                7
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(sourceDocument == null) {
                return 4
            }
            if(destinationDocument == null) {
                return 5
            }
            val oldDocument = sourceDocument!!.findFile(oldFile.name) ?: return 4
            val oldParentFile = oldDocument.parentFile
            if(oldParentFile == null) {
                Crashlytics.log(Log.ERROR, TAG, "source Parent file is null")
                Crashlytics.logException(RuntimeException("source Parent file is null"))
                return 6
            }
            if (destinationDocument!!.findFile(newFile.name) != null) {
                return 3
            }
            // Moves the document between the parent documents. If the name also changes, a
            // separate rename follows on the moved document's new URI.
            val newUri: Uri? = DocumentsContract.moveDocument(
                    context.contentResolver, oldDocument.uri, oldParentFile.uri,
                    destinationDocument!!.uri)
            moveRes = if (newUri != null && oldFile.name != newFile.name) {
                val isRenameSucc = try {
                    val renameResultUri = DocumentsContract.renameDocument(context.contentResolver,
                            newUri, newFile.name)
                    renameResultUri != null
                } catch (e: FileNotFoundException) {
                    Logger.errorWithThrowable(TAG, "new file rename failed", e)
                    val newDocumentFile = DocumentFile.fromSingleUri(context, newUri)
                    Crashlytics.log(Log.INFO, TAG, "renameDocument failed newUri exist=${newDocumentFile?.exists()}")
                    Crashlytics.logException(e)
                    // Returns 7 immediately, so the copy fallback below is not tried after this
                    // exception.
                    return 7
                }
                isRenameSucc
            } else {
                newUri != null
            }
            // A null move result or a failed rename falls through to copying.
            if (moveRes) {
                return 0
            }
        }

        // Reaching here means neither rename nor document move worked. The content is copied, then
        // the source is deleted, and the target is removed again on either failure so no partial
        // copy remains.
        moveRes = copyFileContent(context, oldFile, newFile, destinationDocument)
        if (!moveRes) {
            deleteSourceFile(context, newFile, destinationDocument)
            return 8
        }

        moveRes = deleteSourceFile(context, oldFile, sourceDocument)

        if (!moveRes) {
            deleteSourceFile(context, newFile, destinationDocument)
            return 10
        }

        return 0
    }

    /**
     * Writes the target directly when it is writable with java.io, using a single
     * FileChannel.transferTo over the whole source size. Otherwise, on Lollipop and later, it
     * writes through a new document in destDocument. Any exception gives false, and all four
     * handles are closed quietly in finally.
     */
    fun copyFileContent(context: Context, oldFile: File, newFile: File, destDocument: DocumentFile?): Boolean {
        var sourceInput: FileInputStream? = null
        var output: OutputStream? = null
        var sourceChannel: FileChannel? = null
        var targetChannel: FileChannel? = null
        try {
            sourceInput = FileInputStream(oldFile)
            // isWritable may create and then delete the target as a probe before the real stream
            // opens it.
            if (isWritable(newFile)) {
                output = FileOutputStream(newFile)
                sourceChannel = sourceInput.channel
                targetChannel = (output as FileOutputStream).channel
                sourceChannel.transferTo(0, sourceChannel.size(), targetChannel)
                return true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && destDocument != null) {
               val newDoc = destDocument.createFile(FileTypeUtil.normalize(oldFile.path), newFile.name)
                if (newDoc == null) {
                    return false
                }

                output = context.contentResolver.openOutputStream(newDoc.uri)
                if (output == null) {
                    return false
                }
                copyStream(sourceInput, output)

                // The provider may give the new document a different display name than requested,
                // so it is renamed to the wanted name afterwards.
                if (newDoc.name != newFile.name) {
                    if (!newDoc.renameTo(newFile.name)) {
                        return false
                    }
                }
                return true
            } else {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            IoUtils.closeQuietly(sourceInput)
            IoUtils.closeQuietly(output)
            IoUtils.closeQuietly(sourceChannel)
            IoUtils.closeQuietly(targetChannel)
        }
    }

    /**
     * Serves both source deletion and target cleanup in moveFile. A file that is already missing,
     * or whose name is not found in sourceDoc, counts as deleted.
     */
    fun deleteSourceFile(context: Context, oldFile: File, sourceDoc: DocumentFile?): Boolean {
        var result: Boolean
        if (!oldFile.exists()) {
            return true
        }
        result = oldFile.delete()
        if (result && !oldFile.exists()) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sourceDoc != null) {
            val oldDocument = sourceDoc.findFile(oldFile.name) ?: return true
            if (!oldDocument.delete()) {
                return false
            }
            return true
        }
        // Reached when plain deletion failed and there is no document to fall back on, either
        // before Lollipop or with a null sourceDoc.
        return false
    }
}
