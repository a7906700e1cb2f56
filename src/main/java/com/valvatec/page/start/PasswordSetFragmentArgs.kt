/*
 * Stores the single "type" navigation argument in a Bundle and reads it back. fromBundle uses 1
 * when the key is missing, so an empty bundle yields the normal-account type.
 */
package com.valvatec.page.start

import android.os.Bundle
import androidx.navigation.NavArgs

data class PasswordSetFragmentArgs(
  val type: Int = 1
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("type", this.type)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PasswordSetFragmentArgs {
      bundle.classLoader = PasswordSetFragmentArgs::class.java.classLoader
      val __type : Int
      if (bundle.containsKey("type")) {
        __type = bundle.getInt("type")
      } else {
        __type = 1
      }
      return PasswordSetFragmentArgs(__type)
    }
  }
}
