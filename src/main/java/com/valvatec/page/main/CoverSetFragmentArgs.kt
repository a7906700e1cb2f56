/*
 * Carries the folder argument for the cover screen. toBundle stores it under "folder", as a
 * Parcelable or a Serializable depending on PrivacyFolder's class. fromBundle reads it back and
 * throws when the key is missing or its value is null. The type checks run at runtime, but their
 * result depends only on PrivacyFolder's class.
 */
package com.valvatec.page.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valvatec.pojo.PrivacyFolder
import java.io.Serializable

data class CoverSetFragmentArgs(
        val folder: PrivacyFolder
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both is stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(PrivacyFolder::class.java)) {
            result.putParcelable("folder", this.folder as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PrivacyFolder::class.java)) {
            result.putSerializable("folder", this.folder as Serializable)
        } else {
            throw UnsupportedOperationException(PrivacyFolder::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CoverSetFragmentArgs {
            // Lets the bundle load the app's own classes when it unparcels the folder.
            bundle.setClassLoader(CoverSetFragmentArgs::class.java.classLoader)
            val __folder : PrivacyFolder?
            if (bundle.containsKey("folder")) {
              if (Parcelable::class.java.isAssignableFrom(PrivacyFolder::class.java) ||
                      Serializable::class.java.isAssignableFrom(PrivacyFolder::class.java)) {
                // bundle.get returns the stored object in either form, and the cast accepts null
                // so it can be checked next.
                __folder = bundle.get("folder") as PrivacyFolder?
              } else {
                throw UnsupportedOperationException(PrivacyFolder::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
              }
              if (__folder == null) {
                // The key exists but holds null.
                throw IllegalArgumentException("Argument \"folder\" is marked as non-null but was passed a null value.")
              }
            } else {
              // The folder has no default value, so a bundle without it is rejected.
              throw IllegalArgumentException("Required argument \"folder\" is missing and does not have an android:defaultValue")
            }
            // Non-null here, because every null or missing path has already thrown.
            return CoverSetFragmentArgs(__folder)
        }
    }
}
