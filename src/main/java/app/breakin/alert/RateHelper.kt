/*
 * Decides whether to show a rating prompt and shows it. showRateDialog shows it only when four
 * stored conditions hold: the app is not yet rated, no feedback was sent for the current version
 * code, the trigger count is at least three, and no prompt was shown today. Callers raise the
 * count through recordRateConditionCount. One dialog button marks the app rated and opens the
 * store; the other saves the version code and starts feedback.
 */
package app.breakin.alert

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.analytics.EventLogger
import app.prefs.PrivacyPrefs
import common.env.CommonEnv
import com.common.base.env.info.AppInfo
import logging.Logger
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.valvatec.common.dialog.RateDialog

object RateHelper {

    /**
     * 点赞的条件要满足3个去重：
     * 规则1、每天只能出现1次；
     * 规则2、触发了3次之后才开始出现；
     * 规则3、当前版本反馈过后不再弹出。
     */


    fun isRated(): Boolean {
        return PrivacyPrefs.INSTANCE.getBoolean(CommonEnv.getContext(), "sp_rated", false)
    }


    fun isRateConditionMet(): Boolean {
        // The count starts at 0 when unset, so three incrementRateConditionCount calls (0→1→2→3)
        // are needed before this is true.
        return PrivacyPrefs.INSTANCE.getInt(CommonEnv.getContext(), "sp_rate_condition_num", 0) >= 3
    }

    fun isRateDialogShownToday():Boolean{
        // An unset timestamp defaults to 0, which is never today, so a first-time user passes this
        // check.
        return DateUtils.isToday(
            PrivacyPrefs.INSTANCE.getLong(
                CommonEnv.getContext(),
                "sp_last_rate_dialog_showed",
                0
            )
        )
    }

    fun recordRateConditionCount() {
        incrementRateConditionCount()
    }

    fun showRateDialog(fragment: Fragment, from: String): Boolean {

        if (isRated()) return false

        if (isFeedbackVersionCurrent()) return false

        if (!isRateConditionMet()) return false

        if(isRateDialogShownToday()) return false


        val context = fragment.requireContext()
        // The callbacks run later on button taps, but the show timestamp below is written as soon
        // as the dialog is shown, so closing it without choosing still blocks it until the next
        // day.
        RateDialog().setPositiveCallback { v ->
            EventLogger.INSTANCE.logDialogClick("rate_dialog", "rate")
            PrivacyPrefs.INSTANCE.putBoolean(
                context,
                "sp_rated", true
            )
            openMarket(context)
        }.setNegativeCallback { v ->
            EventLogger.INSTANCE.logDialogClick("rate_dialog", "feedback")
            val code = AppInfo.getVersionCode(CommonEnv.getContext())
            // While the stored code equals the installed version code, isFeedbackVersionCurrent
            // stays true; after the version code changes, the prompt can appear again.
            PrivacyPrefs.INSTANCE.putLong(
                context,
                "sp_feedback_version",
                code.toLong()
            )
            openFeedback(context)
        }.show(fragment.childFragmentManager, "dialog")

        // 最后显示的日期
        PrivacyPrefs.INSTANCE.putLong(
            context,
            "sp_last_rate_dialog_showed",
            System.currentTimeMillis()
        )
        EventLogger.INSTANCE.logDialogView("rate_dialog", from)
        return true
    }

    fun isFeedbackVersionCurrent(): Boolean {
        val ctx = CommonEnv.getContext()
        val feedbackVersionCode = PrivacyPrefs.INSTANCE.getLong(ctx, "sp_feedback_version", 0L)
        val versionCode = AppInfo.getVersionCode(CommonEnv.getContext())
        return versionCode.toLong() == feedbackVersionCode
    }

    private fun openMarket(ctx: Context) {
        val uri: Uri =
            Uri.parse("market://details?id=" + AppInfo.getPackageName(CommonEnv.getContext()))
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // NEW_TASK lets startActivity succeed even when ctx is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When no app handles the market scheme, the failure is logged locally and to Crashlytics,
        // and the user sees a toast.
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.errorWithThrowable(
                "RateVaultHelper",
                "market not found",
                e
            )
            Crashlytics.log(Log.ERROR, "RateVaultHelper", "market not found")

            Toast.makeText(ctx, R.string.market_not_install_tip, Toast.LENGTH_LONG).show()
        }
    }

    fun incrementRateConditionCount() {
        val cnt = PrivacyPrefs.INSTANCE.getInt(CommonEnv.getContext(), "sp_rate_condition_num", 0)
        PrivacyPrefs.INSTANCE.putInt(CommonEnv.getContext(), "sp_rate_condition_num", cnt + 1)
    }

    // 要反馈
    private fun openFeedback(ctx: Context) {
        FeedbackHelper.sendFeedbackEmail(ctx)
    }
}
