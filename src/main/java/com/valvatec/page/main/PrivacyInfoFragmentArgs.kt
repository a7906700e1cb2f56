/*
 * Wraps the single required file argument for the info screen and converts it to and from a Bundle
 * under the key "file". Whether it is stored as Parcelable or Serializable is decided at runtime
 * by checking which interface the PrivacyFile class implements, and a class implementing neither
 * makes both directions throw.
 */
package com.valvatec.page.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valvatec.pojo.PrivacyFile
import java.io.Serializable

data class PrivacyInfoFragmentArgs(
    val file: PrivacyFile
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class implementing both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(PrivacyFile::class.java)) {
            result.putParcelable("file", this.file as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PrivacyFile::class.java)) {
            result.putSerializable("file", this.file as Serializable)
        } else {
            throw UnsupportedOperationException(PrivacyFile::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PrivacyInfoFragmentArgs {
            // Lets the Bundle unmarshal app classes such as PrivacyFile with this class's loader.
            bundle.classLoader = PrivacyInfoFragmentArgs::class.java.classLoader
            val __file : PrivacyFile?
            if (bundle.containsKey("file")) {
                if (Parcelable::class.java.isAssignableFrom(PrivacyFile::class.java) ||
                        Serializable::class.java.isAssignableFrom(PrivacyFile::class.java)) {
                    __file = bundle.get("file") as PrivacyFile?
                } else {
                    throw UnsupportedOperationException(PrivacyFile::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key present with a null value is rejected, just as a missing key is below.
                if (__file == null) {
                    throw IllegalArgumentException("Argument \"file\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"file\" is missing and does not have an android:defaultValue")
            }
            return PrivacyInfoFragmentArgs(__file)
        }
    }
}
