/*
 * Holds the folder page's two navigation arguments and converts them to and from a Bundle under
 * the keys "type" and "name".
 */
package com.valvatec.page.media

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddMediaFolderFragmentArgs(
    val type: Int = 0,
    val name: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("type", this.type)
        result.putString("name", this.name)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddMediaFolderFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = AddMediaFolderFragmentArgs::class.java.classLoader
            val __type : Int
            if (bundle.containsKey("type")) {
                __type = bundle.getInt("type")
            } else {
                __type = 0
            }
            val __name : String?
            if (bundle.containsKey("name")) {
                __name = bundle.getString("name")
            } else {
                __name = null
            }
            return AddMediaFolderFragmentArgs(__type, __name)
        }
    }
}
