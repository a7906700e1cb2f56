/*
 * Packs and unpacks the single required MediaFile argument for the info page. toBundle writes it
 * under the "mediaFile" key and fromBundle reads it back. Each picks parcelable or serializable
 * storage by checking whether the MediaFile type implements Parcelable or Serializable.
 */
package com.valvatec.page.media

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valvatec.pojo.MediaFile
import java.io.Serializable

data class MediaInfoFragmentArgs(
    val mediaFile: MediaFile
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is made on the declared MediaFile class, so Parcelable wins when both
        // interfaces apply. A type with neither interface throws before anything is stored.
        if (Parcelable::class.java.isAssignableFrom(MediaFile::class.java)) {
            result.putParcelable("mediaFile", this.mediaFile as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MediaFile::class.java)) {
            result.putSerializable("mediaFile", this.mediaFile as Serializable)
        } else {
            throw UnsupportedOperationException(
                MediaFile::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MediaInfoFragmentArgs {
            // Set to this class's loader so that the stored MediaFile subclass can be rebuilt when
            // the bundle is unpacked.
            bundle.classLoader = MediaInfoFragmentArgs::class.java.classLoader
            val __mediaFile : MediaFile?
            if (bundle.containsKey("mediaFile")) {
                if (Parcelable::class.java.isAssignableFrom(MediaFile::class.java) ||
                    Serializable::class.java.isAssignableFrom(MediaFile::class.java)) {
                    __mediaFile = bundle.get("mediaFile") as MediaFile?
                } else {
                    throw UnsupportedOperationException(MediaFile::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A missing key and a stored null both end in IllegalArgumentException, because
                // the argument has no default value.
                if (__mediaFile == null) {
                    throw IllegalArgumentException("Argument \"mediaFile\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"mediaFile\" is missing and does not have an android:defaultValue")
            }
            return MediaInfoFragmentArgs(__mediaFile)
        }
    }
}
