package app.breakin.alert

import app.prefs.ExternalStorage
import app.util.FileTypeUtil
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PictureFile
import com.valvatec.pojo.PrivacyFile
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
}
