/*
 * Adds a photo orientation to PrivacyFile and carries it after all base fields in parcels.
 * Converts to and from the Photo database record using the base class's positional field pairing.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import app.db.entity.Photo
import kotlin.jvm.JvmField

class PrivacyPhotoFile : PrivacyFile {
    var orientation = 0

    constructor(oriPath: String, path: String) : super(oriPath, path) {}
    constructor(`in`: Parcel) : super(`in`) {
        // Read last, after every PrivacyFile field, matching the write order in writeToParcel.
        orientation = `in`.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(orientation)
    }

    fun toRecord(): Photo {
        // name, albumName and coverPath must be set, or the !! calls throw. suffix is not passed,
        // so a stripped .vdmpvf extension does not reach the record.
        return Photo(dateAdded, size, originalPath, vaultPath, name!!, albumName!!,
                coverPath!!, type, status, lastModified, duration, dateTaken, updateTime,
                sortTime, orientation)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyPhotoFile?> = object : Parcelable.Creator<PrivacyPhotoFile?> {
            override fun createFromParcel(`in`: Parcel): PrivacyPhotoFile? {
                return PrivacyPhotoFile(`in`)
            }

            override fun newArray(size: Int): Array<PrivacyPhotoFile?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Uses the same field pairing as PrivacyFile.fromRecord, plus the orientation that toRecord
         * stores.
         */
        fun fromRecord(d_: Photo): PrivacyPhotoFile {
            val file = PrivacyPhotoFile(d_.originalPath, d_.path)
            file.dateAdded = d_.mediaId
            file.size = d_.userId
            // This goes through the name setter, so a stored name ending in .vdmpvf is split into
            // name and suffix again.
            file.name = d_.name
            file.albumName = d_.bucketName
            file.coverPath = d_.mimeType
            file.type = d_.width
            file.status = d_.height
            file.lastModified = d_.bucketId
            file.duration = d_.size
            file.dateTaken = d_.createDate
            file.updateTime = d_.modifyDate
            file.sortTime = d_.addDate
            file.type = d_.width
            file.status = d_.height
            file.orientation = d_.orientation
            return file
        }
    }
}
