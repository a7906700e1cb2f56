/*
 * Carries the page to open first from navigation to the detail fragment, as an Int under
 * "position" in a Bundle. fromBundle requires that key and throws IllegalArgumentException if it
 * is missing, because position has no default.
 */
package com.valvatec.page.main

import android.os.Bundle

import androidx.navigation.NavArgs

data class PrivacyDetailFragmentArgs(val position: Int) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("position", this.position)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PrivacyDetailFragmentArgs {
            bundle.classLoader = PrivacyDetailFragmentArgs::class.java.classLoader
            val __position : Int
            if (bundle.containsKey("position")) {
                __position = bundle.getInt("position")
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            return PrivacyDetailFragmentArgs(__position)
        }
    }
}
