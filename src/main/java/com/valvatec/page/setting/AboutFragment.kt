/*
 * Builds the About screen: once the view exists it picks the header icon from whichever launcher
 * disguise is active, shows the app version and wires each row to an action. The back arrow goes
 * through onBackPressed, and the version row passes the package name to the store rater. The
 * feedback and privacy rows log a click under about_us before acting, and the privacy row opens
 * the policy address with a view intent.
 */
package com.valvatec.page.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM

import com.common.base.env.info.AppInfo
import app.util.StoreRater
import app.breakin.alert.AppIconSwitcher
import app.breakin.alert.FeedbackHelper
import app.analytics.EventLogger

/**
 * Uses the plain BaseVM and keeps no fields; every view is looked up from requireView() when
 * needed.
 */
class AboutFragment : BaseFragment<BaseVM>() {
    companion object {
        const val PRIVACY_POLICY_URL = "http://www.privacy-app.example/video_vault_privacy.html"
    }

    override fun layoutId() = R.layout.fragment_about

    /**
     * The click events below pass this same about_us string as their second argument.
     */
    override fun pageName() = "about_us"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Show the icon that matches the currently active launcher disguise
        when {
            // The calculate check runs first, so if both disguise checks were true the calculate
            // icon would win; with neither, the normal launcher icon is shown.
            AppIconSwitcher.INSTANCE.isCalculateEnabled(requireContext()) ->
                requireView().findViewById<ImageView>(R.id.image_icon)
                    .setImageResource(R.mipmap.ic_calculate)
            AppIconSwitcher.INSTANCE.isCalculatorEnabled(requireContext()) ->
                requireView().findViewById<ImageView>(R.id.image_icon)
                    .setImageResource(R.mipmap.ic_calculator)
            else ->
                requireView().findViewById<ImageView>(R.id.image_icon)
                    .setImageResource(R.mipmap.ic_launcher)
        }

        requireView().findViewById<TextView>(R.id.text_version).text =
            AppInfo.getVersionName(context!!)

        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { onBackPressed() }

        requireView().findViewById<TextView>(R.id.about_check_version)
            .setOnClickListener {
                // The rater receives this app's own package name as its second argument.
                val context = this.context!!
                StoreRater.INSTANCE.rateApp(context, context.packageName)
            }
        requireView().findViewById<TextView>(R.id.about_feedback)
            .setOnClickListener {
                EventLogger.INSTANCE.logActClick("feedback", "about_us")
                FeedbackHelper.showFeedbackDialog(this)
            }
        requireView().findViewById<TextView>(R.id.about_help)
            .setOnClickListener {
                Toast.makeText(this.context, "go to help soon", Toast.LENGTH_LONG)
                    .show()
            }
        requireView().findViewById<TextView>(R.id.about_share_to)
            .setOnClickListener {
                Toast.makeText(this.context, "go to share soon", Toast.LENGTH_LONG)
                    .show()
            }
        requireView().findViewById<TextView>(R.id.about_privacy)
            .setOnClickListener {
                EventLogger.INSTANCE.logActClick("privacypolicy", "about_us")
                // An ACTION_VIEW intent on an http Uri lets the system pick a handling app;
                // startActivity throws ActivityNotFoundException when none exists.
                Uri.parse(PRIVACY_POLICY_URL).let {
                    startActivity(Intent(Intent.ACTION_VIEW, it))
                }
            }
    }
}
