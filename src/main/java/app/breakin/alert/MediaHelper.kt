package app.breakin.alert

import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import app.prefs.ExternalStorage
import app.util.FileTypeUtil
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PictureFile
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile
import com.valvatec.pojo.VideoFile
import common.env.CommonEnv
import java.io.File

/**
 * File moves and the mapping of a device media file to the vault record it becomes.
 */
object MediaHelper {

    /** Moves a file, also across the SD card's document tree; 0 on success, else ExternalStorage's code. */
    fun moveFile(source: File, target: File): Int {
        return ExternalStorage.moveFile(CommonEnv.getContext(), source, target)
    }

    fun moveFile(source: String?, target: String?): Int {
        return moveFile(File(source!!), File(target!!))
    }

    /** True when the file is gone afterwards (also when it was not there). */
    fun deleteFile(path: String?): Boolean {
        return path != null && ExternalStorage.deleteFile(CommonEnv.getContext(), File(path))
    }

    /**
     * The vault record of [media] once hidden into folder [bucketId] ([bucketName]) of user [uid]:
     * the file moves into the user's vault folder on the same volume (the primary storage, or the
     * SD card it lies on). Fields follow PrivacyFile's pairing: type/status are width/height,
     * duration the byte size, size the uid, coverPath the MIME type, lastModified the bucket id,
     * sortTime the time it was hidden.
     */
    fun toPrivacyFile(media: MediaFile, bucketId: Long, uid: Long, bucketName: String): PrivacyFile {
        val context = CommonEnv.getContext()
        val source = File(media.path)
        val volume = if (ExternalStorage.isOnExternalStorage(source)) null
        else ExternalStorage.findRootPath(source, context)?.let { File(it) }
        val vaultDir = PrivacyEnvInit.getVaultDir(uid, volume).path
        val originalDir = source.parent ?: ""
        val file: PrivacyFile = if (media is VideoFile) {
            PrivacyVideoFile(originalDir, vaultDir).apply {
                duration2 = media.duration
                thumbnailPath = media.thumbnail
            }
        } else {
            PrivacyPhotoFile(originalDir, vaultDir).apply {
                orientation = (media as? PictureFile)?.orientation ?: 0
            }
        }
        file.name = source.name
        file.albumName = bucketName
        file.coverPath = FileTypeUtil.getMimeType(source)
        file.type = media.width
        file.status = media.height
        file.lastModified = bucketId
        file.size = uid
        file.duration = media.size
        file.dateTaken = media.dateTaken
        file.updateTime = media.dateModified
        file.sortTime = System.currentTimeMillis()
        return file
    }

    /** The path a folder shows as its cover: the one the user set, else its first file. */
    fun resolveCover(folder: PrivacyFolder): String? {
        return folder.coverPath ?: folder.previewPath
    }

    /** The file as it is named without a ".vdmpvf" suffix (VidMate's hidden-download suffix). */
    fun stripVaultSuffix(file: File): File {
        return if (file.name.endsWith(VAULT_SUFFIX)) File(file.parentFile, file.name.removeSuffix(VAULT_SUFFIX)) else file
    }

    /** A picture or video file's details, by its MIME type; null for other files. */
    fun createMediaFile(file: File): MediaFile? {
        val mimeType = FileTypeUtil.getMimeType(stripVaultSuffix(file))
        return when {
            mimeType.startsWith("image") -> createPictureFile(file)
            mimeType.startsWith("video") -> createVideoFile(file)
            else -> null
        }
    }

    /** The picture's size, dates, dimensions and orientation in degrees; null if it is not a file. */
    fun createPictureFile(file: File): PictureFile? {
        if (!file.isFile) return null
        val picture = PictureFile(file.path)
        fillCommon(picture, file)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        picture.width = bounds.outWidth.coerceAtLeast(0)
        picture.height = bounds.outHeight.coerceAtLeast(0)
        val exif = try {
            ExifInterface(file.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        picture.orientation = when (exif) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        return picture
    }

    /** The video's size, dates, dimensions and duration; null if it is not a file. */
    fun createVideoFile(file: File): VideoFile? {
        if (!file.isFile) return null
        val video = VideoFile(file.path)
        fillCommon(video, file)
        video.title = stripVaultSuffix(file).nameWithoutExtension
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.path)
            video.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
            video.width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            video.height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
            // not a playable video: the details above stay 0
        } finally {
            retriever.release()
        }
        return video
    }

    private fun fillCommon(media: MediaFile, file: File) {
        media.displayName = file.name
        media.album = file.parentFile?.name
        media.size = file.length()
        media.dateModified = file.lastModified()
        media.dateTaken = file.lastModified()
    }

    private const val VAULT_SUFFIX = ".vdmpvf"
}
