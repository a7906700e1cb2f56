/*
 * Holds the single navigation argument type and converts it to and from a Bundle under the key
 * "type".
 */
package com.valvatec.page.start

import android.os.Bundle

import androidx.navigation.NavArgs

data class PasswordSetFragmentBArgs(
  val type: Int = 1
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("type", this.type)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PasswordSetFragmentBArgs {
      bundle.classLoader = PasswordSetFragmentBArgs::class.java.classLoader
      val __type : Int
      // A missing key gives 1, the same as the constructor default, so an empty bundle yields type
      // 1.
      if (bundle.containsKey("type")) {
        __type = bundle.getInt("type")
      } else {
        __type = 1
      }
      return PasswordSetFragmentBArgs(__type)
    }
  }
}
