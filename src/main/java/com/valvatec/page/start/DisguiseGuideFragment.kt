/*
 * Guides the user through the calculator disguise. The calculator pad types into a text field, and
 * pressing equals with the current password switches the launcher icon and moves on to the main
 * activity. When the view is created, the input version of the guide is shown along with a setup
 * dialog that cannot be cancelled. Leaving by back goes through a confirmation dialog, while a
 * successful equals calls the parent back handling directly, so no dialog appears.
 */
package com.valvatec.page.start

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import com.flatfish.video.privacy.R
import com.valvatec.common.dialog.ImageDialog
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.common.widget.calculate.CalculatorPadLayout
import kotlinx.android.synthetic.main.fragment_disguise_guide.*
import app.breakin.alert.AccountManager
import app.breakin.alert.AppIconSwitcher
import app.breakin.alert.GuidePrefs
import app.analytics.EventLogger
import shared.common.base.core.util.HashUtil

class DisguiseGuideFragment : BaseFragment<BaseVM>(), View.OnClickListener {

    override fun pageName(): String {
        return "disguise_guide_v"
    }

    override fun layoutId(): Int {
        return R.layout.fragment_disguise_guide
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showAdvancedGuide()

        (cal as CalculatorPadLayout).setClickItemListener(this)

        showSetupDialog()
    }

    override fun onBackPressed() {
        WarnDialog().setTitle(getString(R.string.attention))
                .setContent(getString(R.string.upgrade_icon_dialog_tips))
                .setPositiveButton(getString(R.string.action_confirm))
                .setNegativeButton(getString(R.string.action_cancel))
                .setPositiveClick {
                    super.onBackPressed()
                }.show(childFragmentManager, "dialog")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cal_equals -> {
                onEquals()
            }

            R.id.cal_clear -> {
                val view = text
                if (TextUtils.isEmpty(view.text)) {
                    return
                }
                view.editableText.clear()
            }

            R.id.cal_del -> {
                val view = text
                if (TextUtils.isEmpty(view.text)) {
                    return
                }

                val editable = view.editableText
                val oldLength = editable.length

                // Removes only the last character, so "123" becomes "12".
                if (oldLength > 0) {
                    editable.delete(oldLength - 1, oldLength)
                }
            }

            else -> {
                // Any key other than equals, clear and delete must be a Button. Its label is
                // appended as typed, so pressing 1 and then + gives "1+".
                val view = (v as Button).text
                val textView = text
                textView.append(view)
            }
        }
    }

    /**
     * Hides the explanation text and the input field, the opposite of showAdvancedGuide, and logs
     * its own page view.
     */
    private fun showBasicGuide() {
        EventLogger.INSTANCE.logPageView("disguise_guide_setting_tips")
        info.isVisible = false
        text.isVisible = false
    }

    private fun showAdvancedGuide() {
        EventLogger.INSTANCE.logPageView("disguise_guide_setting_input")
        info.isVisible = true
        info.text = HtmlCompat.fromHtml(getString(R.string.disguise_guide_info), HtmlCompat.FROM_HTML_MODE_COMPACT)
        text.isVisible = true
    }

    // Entering the current password on the calculator switches the launcher icon
    private fun onEquals() {
        val user = AccountManager.currentUser
        val text = this.text.text?.toString()
        text?.let {
            // The typed text is hashed as bytes and compared with the stored password value. A
            // null or wrong entry does nothing and leaves the text in place for further editing.
            if (user.password == HashUtil.hash(it.toByteArray())) {
                EventLogger.INSTANCE.logChangeIcon("old_user")
                requireContext().let {
                    AppIconSwitcher.INSTANCE.toggleLauncher(it)
                    GuidePrefs.INSTANCE.setIconChangedGuideShown(it, true)
                }
                navigate(R.id.action_disguiseGuideFragment_to_mainActivity,
                        null,
                        R.id.disguiseGuideFragment)
                // This calls BaseFragment's back handling rather than this class's override, so
                // the confirmation dialog is skipped.
                super.onBackPressed()
            }
        }
    }

    fun showSetupDialog() {
        ImageDialog().setImage(R.drawable.img_cal)
                .setCanCancel(false)
                .setInfo(HtmlCompat.fromHtml(getString(R.string.disguise_dialog_info), HtmlCompat.FROM_HTML_MODE_COMPACT))
                .setPositiveButton(getString(R.string.got_it))
                .show(childFragmentManager, "dialog")
    }
}
