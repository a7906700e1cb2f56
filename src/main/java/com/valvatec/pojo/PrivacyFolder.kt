/*
 * Describes one vault folder and converts it to and from the Folder database record and Android
 * parcels. The folder's identity is the pair of dateAdded and uid, which the record stores as id
 * and uid. The Parcel constructor passes its first three reads into the primary constructor.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import app.db.entity.Folder
import kotlin.jvm.JvmField

class PrivacyFolder(val uid: Long, var name: String, val type: Int = 0) : Parcelable {
    var dateAdded: Long = 0
    var fileCount = 0
    var coverPath: String? = null
    var thumbnailPath: String? = null
    var previewPath: String? = null

    /**
     * Reads uid, name and type in that order to match the first three writes in writeToParcel. A
     * null name throws.
     */
    constructor(`in`: Parcel) : this(`in`.readLong(), `in`.readString()!!, `in`.readInt()) {
        dateAdded = `in`.readLong()
        fileCount = `in`.readInt()
        coverPath = `in`.readString()
        thumbnailPath = `in`.readString()
        previewPath = `in`.readString()
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is PrivacyFolder) {
            // Name, type and the paths play no part, so a renamed folder still equals its earlier
            // copy.
            return dateAdded == other.dateAdded && uid == other.uid
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        var result = dateAdded.hashCode()
        result = 31 * result + uid.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(uid)
        dest.writeString(name)
        dest.writeInt(type)
        dest.writeLong(dateAdded)
        dest.writeInt(fileCount)
        dest.writeString(coverPath)
        dest.writeString(thumbnailPath)
        dest.writeString(previewPath)
    }

    fun toRecord(): Folder {
        // fileCount, thumbnailPath and previewPath are not stored, so after fromRecord they are 0
        // and null.
        return Folder(dateAdded, uid, name, coverPath, type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyFolder?> = object : Parcelable.Creator<PrivacyFolder?> {
            override fun createFromParcel(`in`: Parcel): PrivacyFolder? {
                return PrivacyFolder(`in`)
            }

            override fun newArray(size: Int): Array<PrivacyFolder?> {
                return arrayOfNulls(size)
            }
        }

        fun fromRecord(c_: Folder): PrivacyFolder {
            val folder = PrivacyFolder(c_.uid, c_.name, c_.type)
            folder.coverPath = c_.cover
            folder.dateAdded = c_.id
            return folder
        }
    }
}
