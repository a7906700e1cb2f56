/*
 * Carries the two navigation arguments for the email verification screen, an Int from and a
 * non-null String email, and converts them to and from a Bundle under the keys "from" and "email".
 * toBundle writes both, and fromBundle reads them back and throws IllegalArgumentException instead
 * of using a default when either key is missing.
 */
package com.valvatec.page.setting

import android.os.Bundle
import androidx.navigation.NavArgs

data class EmailVerifyFragmentArgs(
        val from:Int, val email:String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("from", this.from)
        result.putString("email", this.email)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle:Bundle):EmailVerifyFragmentArgs {
            bundle.classLoader = EmailVerifyFragmentArgs::class.java.classLoader
            val __from : Int
            if (bundle.containsKey("from")) {
                __from = bundle.getInt("from")
            } else {
                throw IllegalArgumentException("Required argument \"from\" is missing and does not have an android:defaultValue")
            }
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                // A key that is present but holds null is also refused, so a built object always
                // has a non-null email.
                if (__email == null) {
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            return EmailVerifyFragmentArgs(__from, __email)
        }
    }
}
