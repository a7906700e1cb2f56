/*
 * Carries one required PrivacyFolder between navigation destinations, stored in a Bundle under the
 * key "folder". toBundle checks at runtime which interface PrivacyFolder implements and stores it
 * as a Parcelable or a Serializable. fromBundle sets the class loader and reads the value back
 * with a cast. A missing key or a null value raises IllegalArgumentException. A type that
 * implements neither interface raises UnsupportedOperationException in both directions.
 */
package com.valvatec.page.main

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.valvatec.pojo.PrivacyFolder
import java.io.Serializable

data class FolderFragmentArgs(
  val folder: PrivacyFolder
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a class implementing both interfaces is stored as a
    // Parcelable.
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
    fun fromBundle(bundle: Bundle): FolderFragmentArgs {
      // The bundle needs the app's class loader to rebuild the PrivacyFolder object it holds.
      bundle.setClassLoader(FolderFragmentArgs::class.java.classLoader)
      val __folder : PrivacyFolder?
      if (bundle.containsKey("folder")) {
        if (Parcelable::class.java.isAssignableFrom(PrivacyFolder::class.java) ||
            Serializable::class.java.isAssignableFrom(PrivacyFolder::class.java)) {
          // bundle.get returns the value in whichever form it was stored, so one cast covers both
          // the Parcelable and the Serializable case.
          __folder = bundle.get("folder") as PrivacyFolder?
        } else {
          throw UnsupportedOperationException(PrivacyFolder::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but maps to null is rejected, because folder is non-null.
        if (__folder == null) {
          throw IllegalArgumentException("Argument \"folder\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"folder\" is missing and does not have an android:defaultValue")
      }
      return FolderFragmentArgs(__folder)
    }
  }
}
