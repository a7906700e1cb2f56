/*
 * Holds the alert detail screen's two navigation arguments and converts them to and from a Bundle
 * under the keys breakinAlert and position. fromBundle requires a non-null alert array but falls
 * back to position 0 when that key is absent.
 */
package com.valvatec.page.setting

import android.os.Bundle

import androidx.navigation.NavArgs

import com.valvatec.pojo.BreakInAlert

data class AlertDetailFragmentArgs(@get:JvmName(name = "getBreakinAlert") val breakinAlert: Array<BreakInAlert>, @get:JvmName(name = "getPosition") val position: Int = 0) : NavArgs {
     fun toBundle(): Bundle {
        val result = Bundle()
        result.putParcelableArray("breakinAlert", this.breakinAlert)
        result.putInt("position", this.position)
        return result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): AlertDetailFragmentArgs {
            // Setting the class loader first lets the BreakInAlert parcelables be rebuilt from the
            // Bundle.
            bundle.setClassLoader(AlertDetailFragmentArgs::class.java.classLoader)
            val __breakinAlert : Array<BreakInAlert>
            if (bundle.containsKey("breakinAlert")) {
                val __breakinAlertArray = bundle.getParcelableArray("breakinAlert")
                if (__breakinAlertArray != null) {
                    // getParcelableArray returns Parcelable elements, so each is cast back; an
                    // entry of another type throws ClassCastException.
                    __breakinAlert = __breakinAlertArray.map { it as BreakInAlert }.toTypedArray()
                } else {
                    throw IllegalArgumentException("Argument \"breakinAlert\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"breakinAlert\" is missing and does not have an android:defaultValue")
            }
            val __position : Int
            if (bundle.containsKey("position")) {
                __position = bundle.getInt("position")
            } else {
                __position = 0
            }
            return AlertDetailFragmentArgs(__breakinAlert, __position)
        }
    }
}
