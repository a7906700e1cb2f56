/*
 * Carries the single required "from" argument for the icon guide, stored as an Int under the
 * "from" bundle key.
 */
package com.valvatec.page.start

import android.os.Bundle
import androidx.navigation.NavArgs

data class IconGuideFragmentArgs(
    val from: Int
) : NavArgs {
    @SuppressWarnings("CheckResult")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("from", this.from)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): IconGuideFragmentArgs {
            bundle.setClassLoader(IconGuideFragmentArgs::class.java.classLoader)
            val __from : Int
            // Checks containsKey because getInt returns 0 for a missing key, which would read as
            // FROM_NEW_USER.
            if (bundle.containsKey("from")) {
                __from = bundle.getInt("from")
            } else {
                throw IllegalArgumentException("Required argument \"from\" is missing and does not have an android:defaultValue")
            }
            return IconGuideFragmentArgs(__from)
        }
    }
}
