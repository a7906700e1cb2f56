/*
 * Runtime permission helpers for fragments. checkAndRequestPermissions either reports already-held
 * permissions straight to the fragment or asks the system for them. dispatchPermissionResult
 * splits a result into granted and denied lists for PermissionCallbacks receivers. Two WarnDialog
 * helpers follow up a refusal: one opens the app's settings page, the other requests again. The
 * only shared state is permissionTipsMap, filled once in the object initializer.
 */
package com.valvatec.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.flatfish.video.privacy.R
import com.valvatec.common.dialog.WarnDialog
import logging.Logger
import common.env.CommonEnv
import java.util.Arrays
import java.util.HashMap

/**
 * Permission request helpers for fragments.
 */
object VaultPermissions {

    /**
     * Receivers implement this to get the split result; since it extends
     * OnRequestPermissionsResultCallback, implementers also receive the raw
     * onRequestPermissionsResult.
     */
    interface PermissionCallbacks : ActivityCompat.OnRequestPermissionsResultCallback {

        fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?)

        fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?)
    }

    /**
     * Maps a permission to the tip string shown in the settings dialog; only storage and camera
     * have entries, so any other permission makes showPermissionDeniedDialog return without
     * showing anything.
     */
    private val permissionTipsMap: MutableMap<String, Int> = HashMap()

    init {
        permissionTipsMap[Manifest.permission.WRITE_EXTERNAL_STORAGE] = R.string.set_storage_permission_tip
        permissionTipsMap[Manifest.permission.CAMERA] = R.string.set_camera_permission_tip
    }

    private fun shouldShowRationale(fragment: Fragment, perm: String): Boolean {
        return fragment.shouldShowRequestPermissionRationale(perm)
    }

    /**
     * Nothing is shown if the fragment has no context or perm has no tip entry. The callback gets
     * true just before the settings screen is launched, or false on cancel.
     */
    fun showPermissionDeniedDialog(fragment: Fragment, perm: String, reqCode: Int, onPermDeniedCallback: ((isPositive: Boolean) -> Unit)?) {
        with(fragment) {
            this.context?.let {
                val warnTips = if (permissionTipsMap[perm] != null) {
                    getString(permissionTipsMap[perm]!!)
                } else {
                    Logger.debug("VaultPermissions", "permission content should be defined in permissionTipsMap")
                    return
                }
                WarnDialog()
                    .setTitle(getString(R.string.apply))
                    .setContent(warnTips)
                    .setInfo(getString(R.string.permission_go_setting_tips))
                    .setPositiveButton(getString(R.string.action_go_to_setting))
                    .setNegativeButton(getString(R.string.action_cancel))
                    .setPositiveClick {
                        // Note that when the callback is triggered, the fragment may already have been destroyed
                        if (!isAdded) {
                            return@setPositiveClick
                        }
                        onPermDeniedCallback?.invoke(true)
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        // Uri.fromParts puts perm in the URI fragment, giving package:<package
                        // name>#<perm>; startActivityForResult with reqCode lets the fragment
                        // recheck when the user returns.
                        val uri = Uri.fromParts("package", CommonEnv.getContext().packageName, perm)
                        startActivityForResult(intent.setData(uri), reqCode)
                    }
                    .setNegativeClick {
                        onPermDeniedCallback?.invoke(false)
                    }
                    .show(childFragmentManager, "dialog")
            }
        }
    }

    /**
     * True when the system would show no rationale, which is the case both before the first
     * request and after the user chose not to be asked again.
     */
    fun shouldNotShowRationale(
        fragment: Fragment,
        perm: String
    ) = !shouldShowRationale(
        fragment,
        perm
    )

    /**
     * The positive button invokes the callback with true, then requests perms again with reqCode;
     * the outcome arrives in the fragment's onRequestPermissionsResult.
     */
    fun showNecessaryPermissionDialog(fragment: Fragment, text: String, reqCode: Int, perms: Array<out String>, onPermDeniedCallback: ((isPositive: Boolean) -> Unit)?) {
        with(fragment) {
            WarnDialog()
                .setTitle(getString(R.string.necessary_permissions))
                .setContent(text)
                .setPositiveButton(getString(R.string.action_grant))
                .setNegativeButton(getString(R.string.action_cancel))
                .setPositiveClick {
                    onPermDeniedCallback?.invoke(true)
                    requestFragmentPermissions(this, reqCode, *perms)
                }
                .setNegativeClick {
                    onPermDeniedCallback?.invoke(false)
                }
                .show(childFragmentManager, "dialog")
        }
    }

    /**
     * Below API 23 permissions are granted at install, so no check is made. From 23 on, a null
     * context throws, and an empty perms list yields true because all() on an empty array is true.
     */
    fun hasPermissions(context: Context?, vararg perms: String): Boolean {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(
                "VaultPermissions",
                "hasPermissions: API version < M, returning true by default"
            )
            return true
        }
        // Null context may be passed if we have detected Low API (less than M) so
        // getting to this
        // statement means something is wrong
        if (context == null) throw IllegalArgumentException("Can't check permissions for null context")
        return perms.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun checkAndRequestPermissions(fragment: Fragment, text: String, reqCode: Int, vararg perms: String) {
        // if already granted
        val context = fragment.context
        // When everything is already held, the fragment's PermissionCallbacks are notified
        // synchronously with reqCode, and nothing is requested.
        if (hasPermissions(context, *perms)) {
            // already have permission, do the thing
            notifyPermissionsGranted(fragment, reqCode, *perms)
            return
        }
        requestFragmentPermissions(fragment, reqCode, *perms)
    }

    /**
     * Pairs permissions[i] with grantResults[i], so grantResults needs at least as many entries.
     * For example, [CAMERA, STORAGE] with [GRANTED, DENIED] gives each receiver
     * onPermissionsGranted([CAMERA]) and then onPermissionsDenied([STORAGE]). An empty list is
     * never delivered, and receivers that are not PermissionCallbacks are skipped.
     */
    fun dispatchPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, vararg receivers: Any) {
        val granted = mutableListOf<String>()
        val denied = mutableListOf<String>()
        for (i in permissions.indices) {
            val perm = permissions[i]
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm)
            } else {
                denied.add(perm)
            }
        }
        for (`object` in receivers) {
            if (granted.isNotEmpty()) {
                if (`object` is PermissionCallbacks) {
                    `object`.onPermissionsGranted(requestCode, granted)
                }
            }
            if (denied.isNotEmpty()) {
                if (`object` is PermissionCallbacks) {
                    `object`.onPermissionsDenied(requestCode, denied)
                }
            }
        }
    }

    /**
     * Builds an all-GRANTED result array matching perms, so the already-held path uses the same
     * dispatch as a real system result.
     */
    private fun notifyPermissionsGranted(`object`: Any, requestCode: Int, vararg perms: String) {
        val grantResults = IntArray(perms.size)
        Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED)
        dispatchPermissionResult(requestCode, perms, grantResults, `object`)
    }

    private fun requestFragmentPermissions(fragment: Fragment, requestCode: Int, vararg perms: String) {
        fragment.requestPermissions(perms, requestCode)
    }
}
