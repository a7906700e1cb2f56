/*
 * Carries the detail screen's two integer arguments, the folder position and the page to show
 * first, and converts them to and from a Bundle under the keys dataPosition and showPosition.
 */
package com.valvatec.page.media

import android.os.Bundle
import androidx.navigation.NavArgs

data class MediaDetailFragmentArgs(
    val dataPosition: Int,
    val showPosition: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("dataPosition", this.dataPosition)
        result.putInt("showPosition", this.showPosition)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MediaDetailFragmentArgs {
            // Setting the class loader before reading lets the Bundle unparcel its contents with
            // this app's classes.
            bundle.classLoader = MediaDetailFragmentArgs::class.java.classLoader
            val __dataPosition : Int
            if (bundle.containsKey("dataPosition")) {
                __dataPosition = bundle.getInt("dataPosition")
            } else {
                // Both keys are required; a missing one throws IllegalArgumentException instead of
                // falling back to 0.
                throw IllegalArgumentException("Required argument \"dataPosition\" is missing and does not have an android:defaultValue")
            }
            val __showPosition : Int
            if (bundle.containsKey("showPosition")) {
                __showPosition = bundle.getInt("showPosition")
            } else {
                throw IllegalArgumentException("Required argument \"showPosition\" is missing and does not have an android:defaultValue")
            }
            return MediaDetailFragmentArgs(__dataPosition, __showPosition)
        }
    }
}
