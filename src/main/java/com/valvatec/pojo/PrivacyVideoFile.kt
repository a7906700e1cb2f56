/*
 * Extends PrivacyFile with two video-only values, duration2 and thumbnailPath, and carries them
 * through Parcel and through the Video database row. The parcel constructor and writeToParcel both
 * handle PrivacyFile's fields first and the two extra fields after, so both sides must keep the
 * same order. toRecord and fromRecord convert to and from Video, with the base fields stored in
 * Video columns of other names.
 */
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
     * Reads duration2 and thumbnailPath after PrivacyFile's fields, in the order writeToParcel
     * wrote them. Reordering either side shifts every later value.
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
     * Throws NullPointerException if name, albumName or coverPath is null. The other values pass
     * through unchanged, with duration2 and thumbnailPath last.
     */
    fun toRecord(): Video {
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
        /**
         * The framework rebuilds instances through the parcel constructor, and newArray returns an
         * all-null array for it to fill.
         */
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
         * Uses the same field pairing as PrivacyFile.fromRecord, plus the two that toRecord stores
         * in the video columns: duration2 in duration and thumbnailPath in resolution, so a
         * PrivacyVideoFile keeps its values through a round trip.
         */
        fun fromRecord(video: Video): PrivacyVideoFile {
            val videoFile = PrivacyVideoFile(video.originalPath, video.path)
            videoFile.dateAdded = video.mediaId
            videoFile.size = video.userId
            videoFile.name = video.name
            videoFile.albumName = video.bucketName
            videoFile.coverPath = video.mimeType
            videoFile.type = video.width
            videoFile.status = video.height
            videoFile.lastModified = video.bucketId
            videoFile.duration = video.size
            videoFile.dateTaken = video.createDate
            videoFile.updateTime = video.modifyDate
            videoFile.sortTime = video.addDate
            videoFile.duration2 = video.duration
            videoFile.thumbnailPath = video.resolution
            return videoFile
        }
    }
}
