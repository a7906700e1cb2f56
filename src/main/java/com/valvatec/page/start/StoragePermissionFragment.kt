/*
 * Shows the storage permission request page and moves on once the write permission is held. The
 * grant button asks for the permission through permissionSafeRun with
 * StoragePermissionVM.initStorage as the action. The view model then raises SplashVM.LAUNCH, and
 * this page handles it by navigating to the password page when users exist, or else to one of two
 * password setup pages chosen by BucketConfig. After a denial, a denied-permission dialog or an
 * explanatory dialog appears, and cancelling the denied dialog backs out of the page.
 * onActivityResult re-checks the permission under the same request code before starting storage.
 */
package com.valvatec.page.start

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.common.VaultPermissions
import com.valvatec.common.ui.BaseFragment
import logging.Logger
import app.breakin.alert.BucketConfig
import app.analytics.EventLogger

class StoragePermissionFragment : BaseFragment<StoragePermissionVM>() {

    companion object {
        const val TAG = "StoragePermissionFragment"

        /**
         * The permission request, both dialogs and onActivityResult all use this code, so their
         * results can be matched to this page.
         */
        const val PERM_REQUEST_CODE = 2004
    }

    override fun layoutId() = R.layout.fragment_storage_permissions

    override fun pageName(): String = "start_auth"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // b is true when initStorage loaded at least one user, so an existing user goes to the
        // password page and a new one goes to password setup.
        vm().bindVmEventHandler(SplashVM.LAUNCH,
            object : BaseViewModel.ViewModelEventHandler<Boolean> {
                override fun handle(b: Boolean) {
                    if (b) {
                        navigate(
                            R.id.action_storagePermissionFragment_to_passwordFragment,
                            null,
                            R.id.storagePermissionFragment
                        )
                    } else {
                        // Setup variant B is used when BucketConfig.isZeroOrOneBucket holds;
                        // otherwise the default setup page is used.
                        if (BucketConfig.isZeroOrOneBucket) {
                            navigate(
                                R.id.action_storagePermissionFragment_to_passwordSetFragmentB,
                                null,
                                R.id.storagePermissionFragment
                            )
                        } else {
                            navigate(
                                R.id.action_storagePermissionFragment_to_passwordSetFragment,
                                null,
                                R.id.storagePermissionFragment
                            )
                        }
                    }
                }
            })

        view!!.findViewById<Button>(com.valvatec.R.id.button_grant_permissions).setOnClickListener {
            permissionSafeRun(
                { vm().initStorage() },
                getString(R.string.request_storage_permission),
                PERM_REQUEST_CODE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not used; the permission is checked again so that storage starts only
        // when the write permission is actually held.
        if (requestCode == PERM_REQUEST_CODE) {
            if (VaultPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EventLogger.INSTANCE.logAuthRequest("internal", "suc")
                vm().initStorage()
            } else {
                VaultPermissions.showPermissionDeniedDialog(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PERM_REQUEST_CODE
                ) { isPotive: Boolean ->
                    EventLogger.INSTANCE.logAuthPage(
                        if (isPotive) {
                            "confirm"
                        } else {
                            "cancel"
                        }, "necess", "storage"
                    )
                    // Cancelling leaves the page, since it cannot go on without storage access.
                    if (!isPotive) {
                        onBackPressed()
                    }
                }
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsDenied(requestCode, perms)
        Logger.info(TAG, "onPermissionsDenied perms=$perms")
        EventLogger.INSTANCE.logAuthRequest("internal", "fail")
        // When the rationale should not be shown, the denied dialog opens with the same request
        // code that onActivityResult checks. Otherwise the explanatory dialog asks again for the
        // first denied permission and logs the answer through ApplyResultCallback.
        if (VaultPermissions.shouldNotShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            VaultPermissions.showPermissionDeniedDialog(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                PERM_REQUEST_CODE
            ) { isPotive: Boolean ->
                EventLogger.INSTANCE.logAuthPage(
                    if (isPotive) "confirm" else "cancel", "necess", "storage"
                )
                if (!isPotive) {
                    onBackPressed()
                }
            }
        } else {
            VaultPermissions.showNecessaryPermissionDialog(
                this,
                getString(R.string.request_storage_permission_tip),
                PERM_REQUEST_CODE,
                arrayOf(perms!![0]),
                ApplyResultCallback
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        Logger.info(TAG, "onPermissionsGranted perms=${perms?.toString()}")
        // Only logging happens here; initStorage is called from the button's permissionSafeRun
        // action or from onActivityResult.
        EventLogger.INSTANCE.logAuthRequest("internal", "suc")
    }
}
