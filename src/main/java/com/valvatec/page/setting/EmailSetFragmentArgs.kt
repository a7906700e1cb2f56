/*
 * Holds the required "from" integer navigation argument and converts it to and from a Bundle under
 * the key "from".
 */
package com.valvatec.page.setting

import android.os.Bundle
import androidx.navigation.NavArgs

data class EmailSetFragmentArgs(
  val from: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("from", this.from)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EmailSetFragmentArgs {
      bundle.setClassLoader(EmailSetFragmentArgs::class.java.classLoader)
      val __from : Int
      if (bundle.containsKey("from")) {
        __from = bundle.getInt("from")
      } else {
        // There is no default value, so a bundle without "from" fails here.
        throw IllegalArgumentException("Required argument \"from\" is missing and does not have an android:defaultValue")
      }
      return EmailSetFragmentArgs(__from)
    }
  }
}
