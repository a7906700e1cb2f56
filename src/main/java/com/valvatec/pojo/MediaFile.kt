/*
 * Describes one media file on the device, identified by its path, and makes it parcelable and
 * sortable. Equality and hashing use only path, and sorting puts the newest dateTaken first. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, and subclasses
 * append their own fields after these.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

open class MediaFile : Parcelable, Comparable<MediaFile> {
    val path: String
    var displayName: String? = null
    var album: String? = null
    var thumbPath: String? = null
    var size: Long = 0
    var dateModified: Long = 0
    var dateTaken: Long = 0
    var width = 0
    var height = 0

    constructor(path: String) {
        this.path = path
    }

    /**
     * Path is read first because the primary constructor needs it, and a null there becomes an
     * empty path.
     */
    constructor(source: Parcel) : this(source.readString() ?: "") {
        displayName = source.readString()
        album = source.readString()
        thumbPath = source.readString()
        size = source.readLong()
        dateModified = source.readLong()
        dateTaken = source.readLong()
        width = source.readInt()
        height = source.readInt()
    }

    /**
     * For anything that is not a MediaFile this falls back to identity, which gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is MediaFile) {
            return super.equals(other)
        }
        return path == other.path
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(displayName)
        dest.writeString(album)
        dest.writeString(thumbPath)
        dest.writeLong(size)
        dest.writeLong(dateModified)
        dest.writeLong(dateTaken)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFile?> = object : Parcelable.Creator<MediaFile?> {
            override fun createFromParcel(`in`: Parcel): MediaFile? {
                return MediaFile(`in`)
            }

            override fun newArray(size: Int): Array<MediaFile?> {
                return arrayOfNulls(size)
            }
        }
    }

    override operator fun compareTo(other: MediaFile): Int {
        // Sorts by dateTaken, newest first. With this at 100 and other at 300, gap is 200, so this
        // sorts after other. The long gap is clamped to between -Int.MAX_VALUE and Int.MAX_VALUE
        // before narrowing.
        val gap = other.dateTaken - dateTaken
        return if (gap > Int.MAX_VALUE) Int.MAX_VALUE  else if (gap < -Int.MAX_VALUE) -Int.MAX_VALUE else gap.toInt()
    }

}
