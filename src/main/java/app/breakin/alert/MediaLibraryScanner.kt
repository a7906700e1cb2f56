package app.breakin.alert

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.MediaFolder
import com.valvatec.pojo.PictureFile
import com.valvatec.pojo.VideoFile
import java.io.File

/**
 * The device's photo and video albums as the system media library (MediaStore) lists them: one
 * MediaFolder per directory, the newest album first, each with its files newest first. Paths for
 * which [filter] answers true are left out. Reads the content resolver, so call it off the main
 * thread.
 */
class MediaLibraryScanner(private val context: Context) {

    /** True for a path that must not be listed. */
    var filter: (String) -> Boolean = { false }

    fun scanVideoFolders(): List<MediaFolder> = group(queryVideos())

    fun scanImageFolders(): List<MediaFolder> = group(queryImages())

    fun scanAllFolders(): List<MediaFolder> = group(queryImages() + queryVideos())

    private fun queryImages(): List<MediaFile> {
        return query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns.ORIENTATION)
        ) { path, cursor ->
            PictureFile(path).apply { orientation = cursor.intOf(MediaStore.Images.ImageColumns.ORIENTATION) }
        }
    }

    private fun queryVideos(): List<MediaFile> {
        return query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Video.VideoColumns.DURATION)
        ) { path, cursor ->
            VideoFile(path).apply {
                duration = cursor.longOf(MediaStore.Video.VideoColumns.DURATION)
                title = File(path).nameWithoutExtension
            }
        }
    }

    /** The rows of [uri] that the filter keeps, with the columns every media file has. */
    private fun query(uri: Uri, extra: Array<String>, create: (String, Cursor) -> MediaFile): List<MediaFile> {
        val projection = arrayOf(
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT
        ) + extra
        val files = ArrayList<MediaFile>()
        val cursor = try {
            context.contentResolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")
        } catch (e: SecurityException) {
            // no storage permission: nothing to list
            null
        } ?: return files
        cursor.use {
            while (it.moveToNext()) {
                val path = it.stringOf(MediaStore.MediaColumns.DATA)
                if (path.isNullOrEmpty() || filter(path)) continue
                val file = create(path, it)
                file.displayName = it.stringOf(MediaStore.MediaColumns.DISPLAY_NAME) ?: File(path).name
                file.album = it.stringOf(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ?: File(path).parentFile?.name
                file.size = it.longOf(MediaStore.MediaColumns.SIZE)
                // the library keeps the modified time in seconds, the taken time in milliseconds
                file.dateModified = it.longOf(MediaStore.MediaColumns.DATE_MODIFIED) * 1000
                file.dateTaken = it.longOf(MediaStore.Images.ImageColumns.DATE_TAKEN).takeIf { taken -> taken > 0 } ?: file.dateModified
                file.width = it.intOf(MediaStore.MediaColumns.WIDTH)
                file.height = it.intOf(MediaStore.MediaColumns.HEIGHT)
                files.add(file)
            }
        }
        return files
    }

    /** One folder per directory, named after its album. */
    private fun group(files: List<MediaFile>): List<MediaFolder> {
        val folders = LinkedHashMap<String, MediaFolder>()
        for (file in files) {
            val dir = File(file.path).parent ?: ""
            folders.getOrPut(dir) { MediaFolder(file.album ?: File(dir).name) }.addFile(file)
        }
        folders.values.forEach { it.sortFiles() }
        return folders.values.sorted()
    }

    private fun Cursor.stringOf(column: String): String? {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) null else getString(index)
    }

    private fun Cursor.longOf(column: String): Long {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) 0 else getLong(index)
    }

    private fun Cursor.intOf(column: String): Int {
        val index = getColumnIndex(column)
        return if (index < 0 || isNull(index)) 0 else getInt(index)
    }
}
