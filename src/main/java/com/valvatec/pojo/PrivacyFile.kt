/*
 * Describes one file kept in the vault, holding both its original location and its vault
 * directory, and builds its derived paths lazily. fromRecord turns a MediaItem into the matching
 * subclass or a plain instance. The Parcel constructor and writeToParcel share one field order.
 * Equality uses vaultPath and name, and sorting puts the newest sortTime first. A name ending in
 * .vdmpvf is split so the extension lives in suffix, which fullPath adds back.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import common.env.CommonEnv
import app.prefs.ExternalStorage
import app.db.entity.MediaItem
import app.db.entity.Photo
import app.db.entity.Video
import java.io.File
import kotlin.jvm.JvmField

open class PrivacyFile : Parcelable, Comparable<PrivacyFile> {
    var dateAdded: Long = 0
    var size: Long = 0
    val originalPath: String
    val vaultPath: String
    var name: String? = null
        set(value) {
            // For example, "a.jpg.vdmpvf" stores name "a.jpg" and suffix ".vdmpvf". Other names
            // leave suffix as it was.
            if (value != null && value.endsWith(".vdmpvf")) {
                suffix = ".vdmpvf"
                val newValue = value.substring(0, value.length - ".vdmpvf".length)
                field = newValue
            } else {
                field = value
            }
        }
    var albumName: String? = null
    var coverPath: String? = null
    var type = 0
    var status = 0
    var lastModified: Long = 0
    var duration: Long = 0
    var dateTaken: Long = 0
    var updateTime: Long = 0
    var sortTime: Long = 0
    var suffix: String? = null

    // Resolved on first access; the result 0 is returned without being cached
    var encryptionState = -1
        get() {
            // -1 marks an unresolved state. On external storage the result is 0. Otherwise it is 1
            // when the vault path is in the external root and 2 when it is not.
            if (field == -1) {
                if (ExternalStorage.isOnExternalStorage(File(vaultPath))) {
                    return 0
                }
                field = if (ExternalStorage.isInExternalRoot(File(vaultPath), CommonEnv.getContext())) 1 else 2
            }
            return field
        }

    var encryptedPath: String? = null
        get() {
            // Built once from vaultPath and name with ".pv" added, so "/v" and "a" give "/v/a.pv".
            // Later changes to name do not update it.
            if (field == null) {
                field = File(vaultPath, name + ".pv").path
            }
            return field
        }
        private set
    var fullPath: String? = null
        get() {
            if (field == null) {
                // With originalPath "/dcim", name "a.jpg" and suffix ".vdmpvf" this gives
                // "/dcim/a.jpg.vdmpvf", while filePath below gives "/dcim/a.jpg".
                field = File(originalPath, if (TextUtils.isEmpty(suffix)) name else name + suffix).path
            }
            return field
        }
        private set
    var filePath: String? = null
        get() {
            if (field == null) {
                field = File(originalPath, name).path
            }
            return field
        }
        private set

    constructor(oriPath: String, path: String) {
        originalPath = oriPath
        vaultPath = path
    }

    constructor(`in`: Parcel) {
        dateAdded = `in`.readLong()
        size = `in`.readLong()
        originalPath = `in`.readString()!!
        vaultPath = `in`.readString()!!
        name = `in`.readString()
        albumName = `in`.readString()
        coverPath = `in`.readString()
        type = `in`.readInt()
        status = `in`.readInt()
        lastModified = `in`.readLong()
        duration = `in`.readLong()
        dateTaken = `in`.readLong()
        updateTime = `in`.readLong()
        sortTime = `in`.readLong()
        encryptionState = `in`.readInt()
        // suffix is read after name, so the written value replaces whatever the name setter put
        // there.
        suffix = `in`.readString()
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is PrivacyFile) {
            val another = other
            return vaultPath == another.vaultPath && name == another.name
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // The getter never returns null, so this is the hash of the cached encrypted path. That
        // hash follows name as it was when encryptedPath was first read.
        return if (encryptedPath != null) encryptedPath.hashCode() else 0
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(dateAdded)
        dest.writeLong(size)
        dest.writeString(originalPath)
        dest.writeString(vaultPath)
        dest.writeString(name)
        dest.writeString(albumName)
        dest.writeString(coverPath)
        dest.writeInt(type)
        dest.writeInt(status)
        dest.writeLong(lastModified)
        dest.writeLong(duration)
        dest.writeLong(dateTaken)
        dest.writeLong(updateTime)
        dest.writeLong(sortTime)
        // Reading encryptionState here runs its getter, so an unresolved state is resolved before
        // it is written.
        dest.writeInt(encryptionState)
        dest.writeString(suffix)
    }

    override operator fun compareTo(other: PrivacyFile): Int {
        // Sorts by sortTime, newest first. This at 10 and other at 40 gives 30, which places this
        // after other.
        val gap = other.sortTime - sortTime
        return if (gap > Int.MAX_VALUE) Int.MAX_VALUE else if (gap < Int.MIN_VALUE) Int.MIN_VALUE else gap.toInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PrivacyFile?> = object : Parcelable.Creator<PrivacyFile?> {
            override fun createFromParcel(`in`: Parcel): PrivacyFile? {
                return PrivacyFile(`in`)
            }

            override fun newArray(size: Int): Array<PrivacyFile?> {
                return arrayOfNulls(size)
            }
        }

        fun fromRecord(b1: MediaItem): PrivacyFile? {
            if (b1 is Photo)
                return PrivacyPhotoFile.fromRecord(b1);
            if (b1 is Video)
                return PrivacyVideoFile.fromRecord(b1)
            // Fields pair with the record as follows: dateAdded takes mediaId, size takes userId,
            // coverPath takes mimeType, and so on. PrivacyPhotoFile uses the same pairing.
            val file = PrivacyFile(b1.originalPath, b1.path)
            file.dateAdded = b1.mediaId
            file.size = b1.userId
            file.name = b1.name
            file.albumName = b1.bucketName
            file.coverPath = b1.mimeType
            file.type = b1.width
            file.status = b1.height
            file.lastModified = b1.bucketId
            file.duration = b1.size
            file.dateTaken = b1.createDate
            file.updateTime = b1.modifyDate
            file.sortTime = b1.addDate
            return file
        }
    }
}
