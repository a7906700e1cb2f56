/*
 * Shows the break-in alert switch and alert summary, and manages the camera permission the alert
 * needs. The switch's first state comes from the stored preference and the camera permission,
 * while later states come from the view model's "event_break_in_alert_toggle" event. View-model
 * events also update the alert-count text, and every "event_break_in_alert" bus post reloads the
 * data. Permission results are only logged, and denials lead to dialogs that use the same request
 * code.
 */
package com.valvatec.page.setting

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.breakin.alert.UserPreferencesHelper
import app.analytics.EventLogger
import logging.Logger
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R
import com.valvatec.common.VaultPermissions
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.CheckableImageView
import com.valvatec.pojo.BreakInAlert

class BreakInAlertsGuideFragment : BaseFragment<BreakInAlertGuideVM>() {

    companion object {
        const val TAG = "BreakInAlertsGuideFragment"
        /**
         * One request code ties together the permissionSafeRun call, the permission dialogs and
         * the check in onActivityResult.
         */
        const val PERM_CAMERA_CODE = 1002
    }

    override fun layoutId(): Int {
        return com.flatfish.video.privacy.R.layout.fragment_breakin_alerts_guide
    }

    override fun pageName(): String {
        return "break_in_guide"
    }

    private fun checkCameraEnable(): Boolean {
        return VaultPermissions.hasPermissions(context, Manifest.permission.CAMERA)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                onBackPressed()
            }
        // The switch starts on only if both hold, so a user whose preference is enabled but whose
        // camera permission was revoked sees it off.
        var isOn = UserPreferencesHelper.isCurrentUserEnabled() && checkCameraEnable()
        requireView().findViewById<CheckableImageView>(R.id.on_off)
            .setChecked(isOn)
        requireView().findViewById<CheckableImageView>(R.id.on_off)
            .setOnClickListener {
                // This re-reads only the stored preference and ignores the camera permission, so
                // the click acts on the saved setting even when the displayed state differs.
                isOn = UserPreferencesHelper.isCurrentUserEnabled()
                // The logged value names the action about to happen: "close" when the alert is
                // currently on, "open" when it is off.
                EventLogger.INSTANCE.logActClick(
                    "alert_switch",
                    pageName(),
                    mapOf<String, String?>("switch" to (if (isOn) "close" else "open"))
                )
                // Turning the alert on goes through permissionSafeRun with the camera permission
                // and its request code, with the toggle passed as the runnable.
                if (!isOn) {
                    permissionSafeRun(
                        runnable = { vm().toggleBreakInAlert(!isOn) },
                        title = getString(com.flatfish.video.privacy.R.string.request_camera_permission),
                        perm = Manifest.permission.CAMERA,
                        reqCode = PERM_CAMERA_CODE
                    )
                } else {
                    // Turning the alert off calls the view model directly, with no permission
                    // step.
                    vm().toggleBreakInAlert(!isOn)
                }
            }
        requireView().findViewById<FrameLayout>(R.id.layout_view_alerts)
            .setOnClickListener {
                navigate(
                    com.flatfish.video.privacy.R.id.action_breakInAlertsGuideFragment_to_alertListFragment,
                    null,
                    com.flatfish.video.privacy.R.id.breakInAlertsGuideFragment
                )
            }
        // The count text has two styles: gray with the total from this event, or red with the
        // unread number from "unread_count". The latest of the two events decides which is shown.
        vm().bindVmEventHandler(
            "event_break_in_alert_list",
            object : BaseViewModel.ViewModelEventHandler<List<BreakInAlert?>?> {
                override fun handle(content: List<BreakInAlert?>?) {
                    // content!! throws if the view model posts a null list.
                    Logger.info(TAG, "content = " + content!!.size)
                    requireView().findViewById<TextView>(R.id.text_event_count)
                        .setTextColor(ContextCompat.getColor(requireContext(), com.flatfish.video.privacy.R.color.colorLightGray))
                    requireView().findViewById<TextView>(R.id.text_event_count)
                        .setText(getString(com.flatfish.video.privacy.R.string.read_event_tip, content.size.toString()))
                }
            })
        vm().bindVmEventHandler(
            "unread_count",
            object : BaseViewModel.ViewModelEventHandler<Int?> {
                override fun handle(content: Int?) {
                    // Only an unread count makes the alerts entry visible, so the list event alone
                    // leaves its visibility as the layout sets it.
                    requireView().findViewById<FrameLayout>(R.id.layout_view_alerts)
                        .visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.text_event_count)
                        .setTextColor(ContextCompat.getColor(requireContext(), com.flatfish.video.privacy.R.color.colorRed))
                    requireView().findViewById<TextView>(R.id.text_event_count)
                        .setText(getString(com.flatfish.video.privacy.R.string.unread_event_tip, content!!.toString()))
                }
            })
        vm().bindVmEventHandler(
            "event_break_in_alert_toggle",
            object : BaseViewModel.ViewModelEventHandler<Boolean?> {
                override fun handle(content: Boolean?) {
                    // The switch follows the state reported by the view model, not the click, so
                    // it changes only once the toggle posts a result.
                    requireView().findViewById<CheckableImageView>(R.id.on_off)
                        .setChecked(content!!)
                }
            })
        // Data is loaded after all three handlers are registered.
        vm().initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info(TAG, "onActivityResult")
        // With this code, a result means the user came back from a permission flow, so the
        // permission is checked again. If the user declines the denial dialog, the page is closed.
        if (requestCode == PERM_CAMERA_CODE) {
            if (VaultPermissions.hasPermissions(
                    context,
                    Manifest.permission.CAMERA
                )
            ) {
                EventLogger.INSTANCE.logAuthRequest("internal", "suc")
            } else {
                VaultPermissions.showPermissionDeniedDialog(
                    this@BreakInAlertsGuideFragment,
                    Manifest.permission.CAMERA,
                    PERM_CAMERA_CODE
                ) { isPositive ->
                    EventLogger.INSTANCE.logAuthPage(
                        if (isPositive) "confirm" else "cancel",
                        "necess",
                        "camera"
                    )
                    if (!isPositive) {
                        onBackPressed()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner, so posts to this key reload the data only while it
        // is active. Each post causes a full initData.
        LiveEventBus.get<Any>("event_break_in_alert").observe(
            this,
            Observer<Any?> {
                vm().initData()
            })
    }

    /**
     * A grant is only logged here. Turning the alert on is left to the runnable given to
     * permissionSafeRun.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        Logger.info(TAG, "onPermissionGranted")
        EventLogger.INSTANCE.logAuthRequest("camera", "suc")
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsDenied(requestCode, perms)
        Logger.info(TAG, "onPermissionDenied")
        EventLogger.INSTANCE.logAuthRequest("camera", "fail")
        // If no rationale should be shown, the denied dialog appears. Otherwise the
        // necessary-permission dialog asks again for the first denied permission. perms!! throws
        // if the list is null.
        if (VaultPermissions.shouldNotShowRationale(
                this@BreakInAlertsGuideFragment,
                Manifest.permission.CAMERA
            )
        ) {
            VaultPermissions.showPermissionDeniedDialog(
                this@BreakInAlertsGuideFragment,
                Manifest.permission.CAMERA,
                PERM_CAMERA_CODE
            ) { isPositive ->
                EventLogger.INSTANCE.logAuthPage(
                    if (isPositive) "confirm" else "cancel",
                    "necess",
                    "camera"
                )
            }
        } else {
            VaultPermissions.showNecessaryPermissionDialog(
                this@BreakInAlertsGuideFragment,
                getString(com.flatfish.video.privacy.R.string.request_camera_permission_tip),
                PERM_CAMERA_CODE,
                arrayOf(perms!![0])
            ) { isPositive ->
                Logger.info(TAG, "isPositive=$isPositive")
                EventLogger.INSTANCE.logAuthPage(
                    if (isPositive) "confirm" else "cancel",
                    "apply",
                    "camera"
                )
            }
        }
    }
}
