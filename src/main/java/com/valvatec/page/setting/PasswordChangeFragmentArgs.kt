/*
 * Holds the single required verified flag for this destination and converts it to and from a
 * Bundle under the key "verified".
 */
package com.valvatec.page.setting

import android.os.Bundle
import androidx.navigation.NavArgs

data class PasswordChangeFragmentArgs(val verified:Boolean) : NavArgs{
    fun toBundle() = Bundle().apply {
        putBoolean("verified" , verified)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle:Bundle) : PasswordChangeFragmentArgs{
            // Sets the class loader before values are read from the bundle.
            bundle.classLoader = PasswordChangeFragmentArgs::class.java.classLoader
            // A missing key throws; without this check, getBoolean would quietly return false.
            if(!bundle.containsKey("verified"))
                throw  IllegalArgumentException("Required argument \"verified\" is missing and does not have an android:defaultValue")
            val verified = bundle.getBoolean("verified")
            return PasswordChangeFragmentArgs(verified)
        }
    }
}
