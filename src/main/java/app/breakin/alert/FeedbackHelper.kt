/*
 * Lets the user send feedback by email. showFeedbackDialog asks first, and only its positive
 * button clears ReLockHelper.autoRelock and then calls sendFeedbackEmail. That call opens a
 * chooser of mail apps with a prefilled subject.
 */
package app.breakin.alert

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.common.base.env.info.AppInfo
import com.flatfish.video.privacy.R
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.logic.ReLockHelper

object FeedbackHelper {

    fun sendFeedbackEmail(context: Context) {
        // ACTION_SENDTO with a mailto data URI limits the matching apps to those that handle
        // mailto.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:feedback@mail.example")
        intent.putExtra(
            Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_for) + " "
                    + context.getString(R.string.app_name) + " v" + AppInfo.getVersionName(context)
        )
        // The chooser is shown on every call, even when one mail app is set as default.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.choose_email_client)))
    }

    /**
     * 显示反馈弹窗
     */
    fun showFeedbackDialog(fragment: Fragment) {
        val warnDialog = WarnDialog()
        warnDialog.setTitle(fragment.getString(R.string.feedback))
            .setContent(fragment.getString(R.string.feedback_dialog_content))
            .setNegativeButton(fragment.getString(R.string.late))
            .setPositiveButton(fragment.getString(R.string.do_it))
            .setPositiveClick {
                // This is cleared before another app is launched on the next line.
                ReLockHelper.autoRelock = false
                // requireContext throws if the fragment is no longer attached when the button is
                // clicked.
                sendFeedbackEmail(fragment.requireContext())
            }.show(fragment.childFragmentManager, "dialog")
    }

}
