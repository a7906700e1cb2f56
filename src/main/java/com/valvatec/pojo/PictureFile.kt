/*
 * Adds an image orientation to MediaFile and carries it through parcels after all base fields.
 */
package com.valvatec.pojo

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

class PictureFile : MediaFile {
    var orientation = 0

    constructor(path: String) : super(path) {}
    constructor(`in`: Parcel) : super(`in`) {
        // Read only after the base constructor has consumed every MediaFile field, matching
        // writeToParcel, which writes orientation last.
        orientation = `in`.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(orientation)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PictureFile?> = object : Parcelable.Creator<PictureFile?> {
            override fun createFromParcel(`in`: Parcel): PictureFile? {
                return PictureFile(`in`)
            }

            override fun newArray(size: Int): Array<PictureFile?> {
                return arrayOfNulls(size)
            }
        }
    }
}
