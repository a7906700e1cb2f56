/*
 * Moves media files between their public paths and the path in encryptedPath, keeping the photo,
 * video and folder tables of AppDatabase in step with each move. Hiding moves the file and then
 * inserts a row; unhiding moves it back and then deletes the row, so a file is changed before its
 * record. Methods report status as an Int: 0 means success, 101 means the file delete failed, 102
 * means a failed move left both paths present, and 103 means the database did not change exactly
 * one row. Batch methods call the single-file methods, count the successes, let a callback stop
 * the loop, and then run one media scan. Queries use the current user's id from AccountManager,
 * and SettingsPrefs' sort type sets the order.
 */
package app.breakin.alert

import android.content.Context
import android.media.MediaScannerConnection
import androidx.sqlite.db.SimpleSQLiteQuery
import app.db.dao.FolderDao
import app.db.dao.MediaDao
import app.db.entity.Folder
import app.db.entity.MediaItem
import app.db.entity.Photo
import app.db.entity.Video
import logging.Logger
import com.flatfish.video.privacy.R
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.MediaFolder
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile
import com.valvatec.store.db.AppDatabase
import java.io.File

object FileManager {
    fun createVaultFolder(context: Context, uid: Long) {
        val folders: MutableList<Folder> = ArrayList()
        // Inserts a single folder record for uid, named from the vault string resource.
        folders.add(Folder(0, uid, context.getString(R.string.vault), null, 0))
        AppDatabase.getInstance(context).folderDao().insertFolders(folders)
    }

    fun getFolders(context: Context): List<PrivacyFolder> {
        val uid: Long = AccountManager.currentUser.userId
        val realm: MediaDao = AppDatabase.getInstance(context).fileDao()
        val folders: List<Folder> = AppDatabase.getInstance(context).folderDao().getFoldersByUid(uid)
        val result: MutableList<PrivacyFolder> = ArrayList()
        for (folder in folders) {
            val privacyFolder: PrivacyFolder = PrivacyFolder.fromRecord(folder)
            // The folder's count is its photos plus its videos in that bucket, for example 3 + 2 =
            // 5.
            privacyFolder.fileCount =
                realm.countPhotosInBucket(uid, folder.id) + realm.countVideosInBucket(uid, folder.id)
            // A preview is looked up only when the folder has no cover path; an empty bucket
            // leaves previewPath null.
            if (privacyFolder.coverPath == null) {
                val coverFile: PrivacyFile? = findCoverFile(context, realm, folder.id, folder.uid)
                privacyFolder.previewPath = coverFile?.encryptedPath
            }
            result.add(privacyFolder)
        }
        return result
    }

    fun unhideFile(context: Context, file: PrivacyFile): Int {
        val code: Int = unhideFileRecord(AppDatabase.getInstance(context).fileDao(), file)
        if (code == 0) {
            // The platform media scanner is run on the restored path only after the move and the
            // row delete have both succeeded.
            MediaScannerConnection.scanFile(context, arrayOf(file.filePath),
                arrayOf(file.coverPath), null)
        }
        return code
    }

    fun unhideFileRecord(realm: MediaDao, file: PrivacyFile): Int {
        val target = File(file.filePath)
        val source = File(file.encryptedPath)
        // The file goes from encryptedPath back to filePath before any database change.
        val code: Int = MediaHelper.moveFile(source, target)
        if (code == 0) {
            val count: Int
            if (file is PrivacyPhotoFile) {
                count = realm.deletePhoto(file.toRecord())
            } else if (file is PrivacyVideoFile) {
                count = realm.deleteVideo(file.toRecord())
            } else {
                count = 0
            }
            logDebug("CoreDB", "unhide = $count")
            // Only one deleted row counts as success. A PrivacyFile that is neither a photo nor a
            // video gives 0 rows and returns 103, even though its file has already been moved.
            return if (count == 1) 0 else 103
        }
        // A failed move that leaves both files in place is reported as 102; any other failure
        // passes the move's own code through.
        if (target.exists() && source.exists()) {
            return 102
        }
        return code
    }

    fun getFileCounts(context: Context): Pair<Int, Int> {
        val realm: MediaDao = AppDatabase.getInstance(context).fileDao()
        val uid: Long = AccountManager.currentUser.userId
        return Pair(realm.countPhotosByUid(uid),
            realm.countVideosByUid(uid))
    }

    fun buildQuery(
        tableName: String, bucketId: Long, uid: Long,
        sortedBy: String, sort: String,
    ): SimpleSQLiteQuery {
        // Arguments are joined into the SQL as text, so every caller here passes fixed table and
        // column names. For example, ("p_photo", 5, 7, "addDate", "ASC") yields "SELECT * from
        // p_photo WHERE uid == 7 AND bucketId == 5 ORDER BY addDate ASC LIMIT 1".
        return SimpleSQLiteQuery("SELECT * from " + tableName + " WHERE "
                + "uid == " + uid + " " + "AND " + "bucketId == " + bucketId + " " + "ORDER BY " + sortedBy + " " + sort + " " + "LIMIT 1")
    }

    // Picks the first photo or video of the bucket under the current sort order.
    fun findCoverFile(
        context: Context,
        realm: MediaDao,
        bucketId: Long,
        uid: Long,
    ): PrivacyFile? {
        var coverFile: PrivacyFile? = null
        val code: Int = SettingsPrefs.INSTANCE.getSortType(context)
        // Sort codes 0 to 7 pair up as addDate, name, size and createDate, each ascending and then
        // descending. Each branch takes the first row of both tables and keeps whichever comes
        // first in that direction. Any other code gives no cover.
        val item: MediaItem? = when (code) {
            0 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "addDate", "ASC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "addDate", "ASC"))
                // If only one head exists, it is chosen, and if neither exists, the result is
                // null. With photo addDate 100 and video 90, 100 < 90 is false, so the video wins.
                // Ties also go to the video because the comparison is strict.
                if (if (photo != null && video != null) photo.addDate < video.addDate else photo != null) photo else video
            }
            1 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "addDate", "DESC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "addDate", "DESC"))
                if (if (photo != null && video != null) photo.addDate > video.addDate else photo != null) photo else video
            }
            2 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "name", "ASC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "name", "ASC"))
                // The cross-table name check ignores case; each table's own head comes from
                // SQLite's ORDER BY.
                if (if (photo != null && video != null) photo.name.compareTo(video.name, true) < 0 else photo != null) photo else video
            }
            3 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "name", "DESC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "name", "DESC"))
                if (if (photo != null && video != null) photo.name.compareTo(video.name, true) > 0 else photo != null) photo else video
            }
            4 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "size", "ASC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "size", "ASC"))
                if (if (photo != null && video != null) photo.size < video.size else photo != null) photo else video
            }
            5 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "size", "DESC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "size", "DESC"))
                if (if (photo != null && video != null) photo.size > video.size else photo != null) photo else video
            }
            6 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "createDate", "ASC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "createDate", "ASC"))
                if (if (photo != null && video != null) photo.createDate < video.createDate else photo != null) photo else video
            }
            7 -> {
                val photo: MediaItem? = realm.findPhotoRaw(buildQuery("p_photo", bucketId, uid, "createDate", "DESC"))
                val video: MediaItem? = realm.findVideoRaw(buildQuery("p_video", bucketId, uid, "createDate", "DESC"))
                if (if (photo != null && video != null) photo.createDate > video.createDate else photo != null) photo else video
            }
            else -> null
        }
        if (item != null) {
            coverFile = PrivacyFile.fromRecord(item)
        }
        return coverFile
    }

    /**
     * Collects every video and photo of the bucket for the current user into one list, then orders
     * it in Kotlin. sortWith is stable, so items that compare equal keep the videos ahead of the
     * photos.
     */
    fun getFiles(context: Context, bucketId: Long): List<PrivacyFile> {
        val realm: MediaDao = AppDatabase.getInstance(context).fileDao()
        val result: MutableList<PrivacyFile> = ArrayList()
        val uid: Long = AccountManager.currentUser.userId
        val videos: List<Video> = realm.getVideosInBucket(uid, bucketId)
        for (video in videos) {
            result.add(PrivacyVideoFile.fromRecord(video))
        }
        val photos: List<Photo> = realm.getPhotosInBucket(uid, bucketId)
        for (photo in photos) {
            result.add(PrivacyPhotoFile.fromRecord(photo))
        }
        result.sortWith(sortComparator(SettingsPrefs.INSTANCE.getSortType(context)))
        return result
    }

    fun updateFolder(context: Context, folder: PrivacyFolder): Boolean {
        val count: Int = AppDatabase.getInstance(context).folderDao().updateFolder(folder.toRecord())
        logDebug("CoreDB", "update folder = $count")
        // Success means exactly one folder row was updated.
        return count == 1
    }

    fun hideFile(context: Context, file: PrivacyFile): Int {
        val code: Int = hideFileRecord(AppDatabase.getInstance(context).fileDao(), file)
        if (code == 0) {
            MediaScannerConnection.scanFile(
                context, arrayOf(file.fullPath),
                arrayOf(file.coverPath), null
            )
        }
        return code
    }

    fun hideFileRecord(realm: MediaDao, file: PrivacyFile): Int {
        val start: Long = System.currentTimeMillis()
        Logger.info("Core", "start hideFile")
        val source = File(file.fullPath)
        val target = File(file.encryptedPath)
        // Hiding moves the file from fullPath to encryptedPath first, and the row is inserted only
        // when the move returns 0.
        val code: Int = MediaHelper.moveFile(source, target)
        if (code == 0) {
            val newId: Long
            if (file is PrivacyPhotoFile) {
                newId = realm.insertPhoto(file.toRecord())
            } else if (file is PrivacyVideoFile) {
                newId = realm.insertVideo(file.toRecord())
            } else {
                newId = 0
            }
            logDebug("CoreDB", "hide = $newId")
            if (newId > 0) {
                // The value returned by the insert is kept in the file's dateAdded field.
                file.dateAdded = newId
                Logger.info("Core", "success hideFile time=" + (System.currentTimeMillis()
                        - start))
                return 0
            }
            // The record was not stored, so move the file back.
            MediaHelper.moveFile(file.encryptedPath, file.fullPath)
            // The result of the move-back is not checked, so 103 is returned whether or not the
            // file returned to fullPath.
            return 103
        }
        // A failed move that leaves both files in place is reported as 102.
        if (source.exists() && target.exists()) {
            return 102
        }
        return code
    }

    fun getOrCreateFolder(context: Context, name: String): PrivacyFolder {
        var folder: PrivacyFolder?
            val dao: FolderDao = AppDatabase.getInstance(context).folderDao()
            // The lookup takes the user id first and the name second.
            val record: Folder? = dao.findByNameAndUid(AccountManager.currentUser.userId, name)
            if (record != null) {
                folder = PrivacyFolder.fromRecord(record)
            } else {
                folder = PrivacyFolder(AccountManager.currentUser.userId, name)
                val dateAdded: Long = dao.insertFolder(folder!!.toRecord())
                // If the insert returns 0 or less, the new folder keeps its default dateAdded.
                if (dateAdded > 0)
                    folder!!.dateAdded = dateAdded
            }
        return folder!!
    }

    /**
     * Renames the folder row and then copies the new name into the bucketName of its photos and
     * videos. Media rows are found by using the folder's dateAdded as the bucket id.
     */
    fun renameFolder(context: Context, folder: PrivacyFolder, name: String) {
        folder.name = name
        AppDatabase.getInstance(context).folderDao().updateFolder(folder.toRecord())
        val dao: MediaDao = AppDatabase.getInstance(context).fileDao()
        val photos: List<Photo> = dao.getPhotosInBucket(folder.uid, folder.dateAdded)
        for (photo in photos) {
            photo.bucketName = name
        }
        val p1: Int = dao.updatePhotos(photos)
        val videos: List<Video> = dao.getVideosInBucket(folder.uid, folder.dateAdded)
        for (video in videos) {
            video.bucketName = name
        }
        // updateVideos runs inside this log string, so removing the log call would leave the
        // videos with the old bucket name.
        logDebug("CoreDB", "update folder name = " + p1 + "+" + dao.updateVideos(videos))
    }

    /**
     * Unhides the given files and then adjusts the folder. If only some succeed, fileCount becomes
     * the number left: 5 files with 3 unhidden leaves 2. If all succeed, the folder row is
     * deleted. An empty list returns 0 and leaves the folder untouched.
     */
    fun unhideFolderFiles(context: Context, folder: PrivacyFolder, files: List<PrivacyFile>, callback: Function3<Int, PrivacyFile, Int, Boolean>?): Int {
        if (files.isEmpty()) return 0
        folder.fileCount = files.size
        val unhidesCount: Int = unhideFiles(context, files, callback)
        // fileCount is never zero here because the list is non-empty, so this branch depends only
        // on whether every file was unhidden.
        if (folder.fileCount != 0 && unhidesCount != folder.fileCount) {
            folder.fileCount = folder.fileCount - unhidesCount
        } else {
            val count: Int = AppDatabase.getInstance(context).folderDao().deleteFolder(folder.toRecord())
            if (count == 1) {
                // A dateAdded of 0 marks the folder as deleted for later calls.
                folder.dateAdded = 0
            }
            logDebug("CoreDB", "unhide folder = $count")
        }
        return unhidesCount
    }

    /**
     * The callback receives the status code, the file and its index, and returning false stops the
     * loop after the current file. Successful paths are collected so the media scanner runs once
     * for the whole batch.
     */
    fun unhideFiles(context: Context, files: List<PrivacyFile>, callback: Function3<Int, PrivacyFile, Int, Boolean>?): Int {
        if (files.isEmpty()) return 0
        var c: Int = 0
        val dao: MediaDao = AppDatabase.getInstance(context).fileDao()
        val scanned: MutableList<String?> = ArrayList(files.size)
        val thumbs: MutableList<String?> = ArrayList(files.size)
        for (i in files.indices) {
            val file: PrivacyFile = files.get(i)
            val code: Int = FileManager.unhideFileRecord(dao, file)
            if (code == 0) {
                scanned.add(file.filePath)
                thumbs.add(file.coverPath)
                c++
            }
            if (callback != null) {
                if (!callback.invoke(code, file, i)) break
            }
        }
        if (c > 0) {
            MediaScannerConnection.scanFile(context, scanned.toTypedArray(), thumbs.toTypedArray(), null)
        }
        return c
    }

    /**
     * Always inserts a new folder row without looking for an existing one, then hides the files
     * into it. The folder's count is set to the number of files that were hidden.
     */
    fun importFolder(context: Context, folder: MediaFolder, callback: Function4<Int, MediaFile, PrivacyFile, Int, Boolean>?): PrivacyFolder {
        val dao: FolderDao = AppDatabase.getInstance(context).folderDao()
        val privacyFolder = PrivacyFolder(AccountManager.currentUser.userId, folder.name)
        val dateAdded: Long = dao.insertFolder(privacyFolder.toRecord())
        if (dateAdded > 0)
            privacyFolder.dateAdded = dateAdded
        logDebug("CoreDB", "add folder = $dateAdded")
        privacyFolder.fileCount = hideFiles(context, folder.files, privacyFolder, callback)
        return privacyFolder
    }

    fun hideFiles(context: Context, files: List<MediaFile>, folder: PrivacyFolder,
                  callback: Function4<Int, MediaFile, PrivacyFile, Int, Boolean>?,): Int {
        val start: Long = System.currentTimeMillis()
        Logger.info("Core", "start hideFiles")
        var c: Int = 0
        val database: AppDatabase = AppDatabase.getInstance(context)
        val realm: MediaDao = database.fileDao()
        var privacyFolder: Folder = folder.toRecord()
        // If the folder has no stored id, the method falls back to a folder of the same name for
        // the current user.
        if (privacyFolder.id <= 0) {
            val folderRecord: Folder? = database.folderDao()
                .findByNameAndUid(AccountManager.currentUser.userId, folder.name)
            if (folderRecord != null) {
                privacyFolder = folderRecord
            }
        }
        // If no folder id can be found, no file is moved and the method returns 0.
        if (privacyFolder.id > 0) {
            val scanned: MutableList<String?> = ArrayList(files.size)
            val thumbs: MutableList<String?> = ArrayList(files.size)
            for (i in files.indices) {
                val file: MediaFile = files.get(i)
                // Each MediaFile is given its target folder's id, uid and name before it is
                // hidden.
                val privacyFile: PrivacyFile =
                    MediaHelper.toPrivacyFile(file, privacyFolder.id, privacyFolder.uid,
                        privacyFolder.name)
                val code: Int = FileManager.hideFileRecord(realm, privacyFile)
                if (code == 0) {
                    c++
                    scanned.add(privacyFile.fullPath)
                    thumbs.add(privacyFile.coverPath)
                }
                if (callback != null) {
                    // The callback receives the code, the source MediaFile, its PrivacyFile and
                    // the index; returning false stops the loop.
                    if (!callback.invoke(code, file, privacyFile, i)) break
                }
            }
            if (c > 0) {
                MediaScannerConnection.scanFile(context, scanned.toTypedArray(), thumbs.toTypedArray(), null)
            }
        }
        Logger.info("Core", "finish hideFiles time=" + (System.currentTimeMillis() - start))
        return c
    }

    fun deleteFile(context: Context, file: PrivacyFile): Int {
        return deleteFileRecord(AppDatabase.getInstance(context).fileDao(), file)
    }

    /**
     * Works like unhideFolderFiles but has no empty check. An empty list sets fileCount to 0,
     * deletes nothing and falls into the else branch, which deletes the folder row. Unlike
     * unhideFolderFiles, dateAdded is left unchanged.
     */
    fun deleteFolderFiles(context: Context, folder: PrivacyFolder, files: List<PrivacyFile>, callback: Function3<Int, PrivacyFile, Int, Boolean>?): Int {
        folder.fileCount = files.size
        val deletes: Int = deleteFiles(context, files, callback)
        if (folder.fileCount != 0 && deletes != folder.fileCount) {
            folder.fileCount = folder.fileCount - deletes
        } else {
            val count: Int = AppDatabase.getInstance(context).folderDao().deleteFolder(folder.toRecord())
            logDebug("CoreDB", "del folder = $count")
        }
        return deletes
    }

    fun deleteEmptyFolder(context: Context, folder: PrivacyFolder): Boolean {
        val fileCount: Int = folder.fileCount
        if (fileCount > 0) {
            // The folder's cached fileCount is trusted here, and the database is not recounted.
            throw IllegalStateException("folder should be empty")
        }
        // Returns true only if exactly one folder row was deleted.
        return AppDatabase.getInstance(context).folderDao().deleteFolder(folder.toRecord()) == 1
    }

    fun deleteFiles(context: Context, files: List<PrivacyFile>, callback: Function3<Int, PrivacyFile, Int, Boolean>?): Int {
        var c: Int = 0
        val dao: MediaDao = AppDatabase.getInstance(context).fileDao()
        for (i in files.indices) {
            val file: PrivacyFile = files.get(i)
            val code: Int = FileManager.deleteFileRecord(dao, file)
            if (code == 0) {
                c++
            }
            if (callback != null) {
                if (!callback.invoke(code, file, i)) break
            }
        }
        return c
    }

    fun deleteFileRecord(realm: MediaDao, file: PrivacyFile): Int {
        // The file at encryptedPath is deleted first; if that fails, 101 is returned and the row
        // is left in place.
        if (!MediaHelper.deleteFile(file.encryptedPath)) {
            return 101
        }
        val count: Int
        if (file is PrivacyPhotoFile) {
            count = realm.deletePhoto(file.toRecord())
        } else if (file is PrivacyVideoFile) {
            count = realm.deleteVideo(file.toRecord())
        } else {
            count = 0
        }
        logDebug("CoreDB", "delete = $count")
        // Once the file is gone, a row count other than 1 gives 103, so the file and its record
        // can then disagree.
        return if (count == 1) 0 else 103
    }

    fun logDebug(tag: String?, text: String?) {
        // Debug text is written through Logger's warn level.
        Logger.warn(tag, text)
    }
}
