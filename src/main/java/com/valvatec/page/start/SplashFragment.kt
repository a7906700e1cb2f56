/*
 * Shows the splash screen with the icon and name that match the active launcher disguise, then
 * maps the view model's named events to navigation, toasts and exit. All handlers are bound before
 * vm().init() is called, and the service is paused afterwards. The _launch event decides between
 * the password screen and one of two password-setup screens, while _go_permission and _go_guide
 * lead to the storage permission and guide screens. Back and _finish both close the whole task
 * through onBackPressed.
 */
package com.valvatec.page.start

import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.breakin.alert.AppIconSwitcher
import app.breakin.alert.BucketConfig
import app.breakin.alert.ServiceController
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment

class SplashFragment : BaseFragment<SplashVM>() {

    override fun layoutId(): Int {
        return R.layout.fragment_splash
    }

    override fun pageName() = "splash"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: calculate is tested before calculator, so it wins when both are
        // enabled, and both disguises use app_name_new.
        when {
            AppIconSwitcher.INSTANCE.isCalculateEnabled(requireContext()) -> {
                requireView().findViewById<ImageView>(com.valvatec.R.id.splash_icon).setImageResource(R.mipmap.ic_calculate)
                requireView().findViewById<TextView>(com.valvatec.R.id.splash_name).setText(R.string.app_name_new)
            }
            AppIconSwitcher.INSTANCE.isCalculatorEnabled(requireContext()) -> {
                requireView().findViewById<ImageView>(com.valvatec.R.id.splash_icon).setImageResource(R.mipmap.ic_calculator)
                requireView().findViewById<TextView>(com.valvatec.R.id.splash_name).setText(R.string.app_name_new)
            }
            else -> {
                requireView().findViewById<ImageView>(com.valvatec.R.id.splash_icon).setImageResource(R.mipmap.ic_launcher)
                requireView().findViewById<TextView>(com.valvatec.R.id.splash_name).setText(R.string.app_name)
            }
        }

        // An existing user goes to password entry; otherwise setup opens, using the B variant when
        // BucketConfig.isZeroOrOneBucket is true.
        vm().bindVmEventHandler<Boolean>("_launch") { hasUser ->
            if (hasUser) {
                navigate(R.id.action_splashFragment_to_passwordFragment, null, R.id.splashFragment)
            } else {
                if (BucketConfig.isZeroOrOneBucket) {
                    navigate(R.id.action_splashFragment_to_passwordSetFragmentB, null, R.id.splashFragment)
                } else {
                    navigate(R.id.action_splashFragment_to_passwordSetFragment, null, R.id.splashFragment)
                }
            }
        }

        vm().bindVmEventHandler<Unit>("_finish") {
            Crashlytics.log(Log.INFO, javaClass.simpleName, "finish")
            // This goes through the override below, so _finish leaves the app instead of popping
            // one screen.
            onBackPressed()
        }

        vm().bindVmEventHandler<Unit>("_go_permission") {
            Crashlytics.log(Log.INFO, javaClass.simpleName, "finishResult")
            navigate(R.id.action_splashFragment_to_storagePermissionFragment, null, R.id.splashFragment)
        }

        vm().bindVmEventHandler<Unit>("_go_guide") {
            navigate(R.id.action_splashFragment_to_guideFragment, null, R.id.splashFragment)
        }

        vm().bindVmEventHandler<String>("_toast") {
            // context!! throws if the fragment is detached when the toast event arrives.
            Toast.makeText(context!!, it, Toast.LENGTH_LONG).show()
        }

        vm().init()

        // Runs each time the fragment's activity is created, after init has been started.
        ServiceController.pauseService()

    }

    override fun onBackPressed() {
        // finishAffinity closes every activity in this task affinity, so back from the splash
        // screen exits rather than returning to an earlier screen.
        requireActivity().finishAffinity()
    }

}
