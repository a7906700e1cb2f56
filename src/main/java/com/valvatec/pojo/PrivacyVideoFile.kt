package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import app.db.entity.Video
import kotlin.jvm.JvmField

class PrivacyVideoFile : PrivacyFile {
    var duration2: Long = 0
    var thumbnailPath: String? = null

    constructor(oriPath: String, path: String) : super(oriPath, path)

    /**
     * Reads must mirror writeToParcel: superclass fields first, then duration2, then
     * thumbnailPath. Changing either side alone shifts every later value.
     */
    constructor(source: Parcel) : super(source) {
        duration2 = source.readLong()
        thumbnailPath = source.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(duration2)
        dest.writeString(thumbnailPath)
    }

    /**
     * Precondition: name, albumName and coverPath must be set. The !! assertions throw
     * NullPointerException otherwise.
     */
    override fun toRecord(): Video {
        val video = Video(
            dateAdded,
            size,
            originalPath,
            vaultPath,
            name!!,
            albumName!!,
            coverPath!!,
            type,
            status,
            lastModified,
            duration,
            dateTaken,
            updateTime,
            sortTime,
            duration2,
            thumbnailPath
        )
        return video
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrivacyVideoFile> {
            override fun createFromParcel(source: Parcel): PrivacyVideoFile {
                return PrivacyVideoFile(source)
            }

            override fun newArray(size: Int): Array<PrivacyVideoFile?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Copies the same fields toRecord passes, so a Video keeps its values through a round
         * trip. The two paths go through the constructor.
         */
        fun fromRecord(video: Video): PrivacyVideoFile {
            val videoFile = PrivacyVideoFile(video.originalPath, video.vaultPath)
            videoFile.dateAdded = video.dateAdded
            videoFile.size = video.size
            videoFile.name = video.name
            videoFile.albumName = video.albumName
            videoFile.coverPath = video.coverPath
            videoFile.type = video.type
            videoFile.status = video.status
            videoFile.lastModified = video.lastModified
            videoFile.duration = video.duration
            videoFile.dateTaken = video.dateTaken
            videoFile.updateTime = video.updateTime
            videoFile.sortTime = video.sortTime
            // duration2 is kept apart from the inherited duration, and both are copied.
            videoFile.duration2 = video.duration2
            videoFile.thumbnailPath = video.thumbnailPath
            return videoFile
        }
    }
}
