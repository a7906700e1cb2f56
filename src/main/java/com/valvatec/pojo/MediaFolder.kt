/*
 * Groups MediaFile entries under a folder name and tracks the newest dateTaken among them so
 * folders can be sorted newest first. Files enter through addFile or addFiles, which keep
 * latestDate in step. sortFiles orders the list by MediaFile.compareTo.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class MediaFolder : Parcelable, Comparable<MediaFolder> {
    val name: String
    val files: ArrayList<MediaFile>
    /**
     * Only addFile raises this value, and it never goes down. Adding straight to files leaves it
     * unchanged.
     */
    var latestDate: Long = 0
        private set

    constructor(name: String) {
        this.name = name
        files = ArrayList()
    }

    constructor(source: Parcel) {
        name = source.readString()!!
        files = ArrayList()
        latestDate = source.readLong()
        val tempList = ArrayList<MediaFile?>()
        // The list is read after name and latestDate, matching writeToParcel, and any null entries
        // are dropped.
        source.readList(tempList, MediaFile::class.java.classLoader)
        files.clear()
        files.addAll(tempList.filterNotNull())
    }

    val fileCount: Int
        get() = files.size

    override operator fun compareTo(other: MediaFolder): Int {
        // The folder with the larger latestDate sorts first, and the long difference is clamped to
        // the Int range.
        val gap = other.latestDate - latestDate
        return if (gap > Int.MAX_VALUE) Int.MAX_VALUE else if (gap < Int.MIN_VALUE) Int.MIN_VALUE else gap.toInt()
    }

    fun sortFiles() {
        files.sort()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeLong(latestDate)
        dest.writeList(files)
    }

    fun addFiles(files: List<MediaFile>) {
        for (file in files) {
            addFile(file)
        }
    }

    fun addFile(file: MediaFile) {
        files.add(file)
        if (latestDate < file.dateTaken) {
            latestDate = file.dateTaken
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFolder?> = object : Parcelable.Creator<MediaFolder?> {
            override fun createFromParcel(`in`: Parcel): MediaFolder? {
                return MediaFolder(`in`)
            }

            override fun newArray(size: Int): Array<MediaFolder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
