/*
 * Holds the navigation arguments for AddMediaFragment and converts them to and from a Bundle under
 * the keys "name", "position" and "type". name is optional and becomes null when absent. position
 * and type are required, so fromBundle throws IllegalArgumentException when either key is missing.
 */
package com.valvatec.page.media

import android.os.Bundle
import androidx.navigation.NavArgs

data class AddMediaFragmentArgs(
    val name: String? = null,
    val position: Int,
    val type: Int
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("name", this.name)
        result.putInt("position", this.position)
        result.putInt("type", this.type)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddMediaFragmentArgs {
            // The class loader is set on the bundle before any values are read from it.
            bundle.classLoader = AddMediaFragmentArgs::class.java.classLoader
            val __name : String?
            if (bundle.containsKey("name")) {
                __name = bundle.getString("name")
            } else {
                __name  = null
            }
            val __position : Int
            // An Int has no null state here, so a missing key fails at once rather than falling
            // back to 0.
            if (bundle.containsKey("position")) {
                __position = bundle.getInt("position")
            } else {
                throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
            }
            val __type : Int
            if (bundle.containsKey("type")) {
                __type = bundle.getInt("type")
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            return AddMediaFragmentArgs(
                name = __name,
                position = __position,
                type = __type
            )
        }
    }
}
