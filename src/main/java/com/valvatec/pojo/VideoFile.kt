/*
 * Extends MediaFile with a duration, title, thumbnail and cache path, and sends them through
 * Parcel after MediaFile's own fields.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class VideoFile : MediaFile {

    var duration: Long = 0
    var title: String? = null
    var thumbnail: String? = null
    var cachePath: String? = null

    constructor(path: String) : super(path)

    constructor(source: Parcel) : super(source) {
        duration = source.readLong()
        title = source.readString()
        thumbnail = source.readString()
        cachePath = source.readString()
    }

    /**
     * After MediaFile's fields, writes duration, title, thumbnail and cachePath in the order the
     * parcel constructor reads them. The three strings may be null, which writeString accepts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(duration)
        dest.writeString(title)
        dest.writeString(thumbnail)
        dest.writeString(cachePath)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoFile> {
            override fun createFromParcel(source: Parcel): VideoFile {
                return VideoFile(source)
            }

            override fun newArray(size: Int): Array<VideoFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
