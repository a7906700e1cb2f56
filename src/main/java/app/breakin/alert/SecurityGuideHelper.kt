/*
 * Shows guidance dialogs that nudge the user to set or verify an email and to learn about password
 * recovery, and rate-limits each one with counters and timestamps kept in PrivacyPrefs. The two
 * email guides are independent, and each returns whether it displayed. The forget-password guide
 * is gated by an in-memory pending flag: callers first invoke requestForgetPwCheck, and the next
 * showForgetPwGuideIfNeeded consumes that request. Both forget-password paths share the last-shown
 * time, the trigger count and the no-prompt keys, so a forced display silences the normal guide
 * for the rest of that day.
 */
package app.breakin.alert

import android.text.format.DateUtils
import androidx.fragment.app.Fragment
import app.analytics.EventLogger
import app.prefs.PrivacyPrefs
import common.env.CommonEnv
import logging.Logger
import com.flatfish.video.privacy.R
import com.valvatec.common.dialog.ForgetPWGuideDialog
import com.valvatec.common.dialog.WarnDialog

/**
 * Both flags live in this singleton only for the process lifetime and start false again after a
 * restart, because they are never persisted.
 */
object SecurityGuideHelper {

    // Forget PW 标志 由外部设置 执行引导检查时清除
    private var forgetPwFlag = false

    // 标志Forget PW Check是否需要执行
    private var forgetPwCheckPending = false


    // 设置邮箱引导 每天最多一次 总共最多3次
    fun showSetEmailGuide(f: Fragment, postivelAction: () -> Unit): Boolean {
        val ctx = CommonEnv.getContext()
        val key1 = "seg_count_showed"
        val key2 = "seg_last_showed"
        val showedCount = PrivacyPrefs.INSTANCE.getInt(ctx, key1, 0)
        // The default 0L is the epoch, which is never today, so the very first call passes the
        // date check. Example: once the guide has shown on three separate days the count is 3, and
        // every later call returns false.
        if ((showedCount < 3) && !DateUtils.isToday(PrivacyPrefs.INSTANCE.getLong(ctx, key2, 0L))) {
            WarnDialog()
                .setTitle(ctx.getString(R.string.attention))
                .setContent(ctx.getString(R.string.set_email_guide))
                .setPositiveButton(ctx.getString(R.string.set_immediately))
                .setNegativeButton(ctx.getString(R.string.next_time))
                .setPositiveClick { postivelAction() }
                .show(f.childFragmentManager, "dialog")
            // The timestamp and count are written as soon as the dialog is shown, before the user
            // taps anything, so dismissing with next_time still uses up one of the three shows.
            PrivacyPrefs.INSTANCE.putLong(ctx, key2, System.currentTimeMillis())
            PrivacyPrefs.INSTANCE.putInt(ctx, key1, showedCount + 1)
            EventLogger.INSTANCE.logAuthRequest("email_set_guide")
            return true
        }
        return false
    }

    // 验证邮箱引导 每天最多一次 总共最多3次
    fun showVerifyEmailGuide(f: Fragment, postivelAction: () -> Unit): Boolean {
        // Follows the same rule as showSetEmailGuide but uses its own veg_ keys, so the two guides
        // are counted separately and both can appear on the same day.
        val ctx = CommonEnv.getContext()
        val key1 = "veg_count_showed"
        val key2 = "veg_last_showed"
        val showedCount = PrivacyPrefs.INSTANCE.getInt(ctx, key1, 0)
        if ((showedCount < 3) && !DateUtils.isToday(PrivacyPrefs.INSTANCE.getLong(ctx, key2, 0L))) {
            WarnDialog().setTitle(ctx.getString(R.string.attention))
                .setContent(ctx.getString(R.string.verify_email_guide))
                .setPositiveButton(ctx.getString(R.string.verify_immediately))
                .setNegativeButton(ctx.getString(R.string.next_time))
                .setPositiveClick { postivelAction() }
                .show(f.childFragmentManager, "dialog")
            PrivacyPrefs.INSTANCE.putLong(ctx, key2, System.currentTimeMillis())
            PrivacyPrefs.INSTANCE.putInt(ctx, key1, showedCount + 1)
            EventLogger.INSTANCE.logAuthRequest("email_verify_guide")
            return true
        }
        return false
    }

    // 设置forget pw flag
    fun setForgetPwFlag(f: Boolean) {
        forgetPwFlag = f
    }

    fun getForgetPwFlag(): Boolean {
        return forgetPwFlag
    }

    /**
     * 执行显示引导
     */
    fun showForgetPwGuideIfNeeded(f: Fragment, from: String, action: (Boolean) -> Unit) {
        Logger.error("Guide", "showFindPasswordDialogIfNeed")
        // 如果没有请求过检查那么此时不执行逻辑
        if (!forgetPwCheckPending) {
            return
        } else {
            // The request is consumed before any other check, so a call that returns early further
            // down still needs a new requestForgetPwCheck before it can run again.
            forgetPwCheckPending = false
        }

        // 清除forget pw flag
        if (forgetPwFlag) {
            // forgetPwFlag is cleared on every run that gets past the pending check, whatever the
            // later checks decide.
            forgetPwFlag = false
        }

        // 当前用户名为空 不显示引导
        if (AccountManager.currentUser.email.isBlank()) {
            return
        }

        // 配置了no prompt 那么不执行引导
        if (PrivacyPrefs.INSTANCE.getBoolean(
                CommonEnv.getContext(), "no_prompt_set", false
            )
        ) {
            return
        }

        // 当天尚未显示过引导
        if (!DateUtils.isToday(
                PrivacyPrefs.INSTANCE.getLong(
                    CommonEnv.getContext(),
                    "last_forget_pw_guide_showed", 0L
                )
            )
        ) {
            // The first trigger of a day shows the dialog and resets the trigger count to 1.
            // Traced within one day: call one shows and stores 1, call two stores 2 without a
            // dialog, call three shows again and stores 3, and later calls only keep incrementing,
            // so this path shows at most two dialogs per day.
            ForgetPWGuideDialog()
                .setPositiveCallback { _, noprompt ->
                    if (noprompt) {
                        // Once no-prompt is ticked, every later showForgetPwGuideIfNeeded returns
                        // at the no_prompt_set check; showForgetPwGuideForced never reads that
                        // key.
                        PrivacyPrefs.INSTANCE.putBoolean(
                            CommonEnv.getContext(), "no_prompt_set", true
                        )
                    }
                    EventLogger.INSTANCE.logDialogClick(
                        "forget_pw_guide_$from",
                        "got_it",
                        mapOf("noprompt" to noprompt.toString())
                    )
                    action(noprompt)
                }
                .show(f.childFragmentManager, "dialog")
            EventLogger.INSTANCE.logDialogView("forget_pw_guide", from)
            PrivacyPrefs.INSTANCE.putLong(
                CommonEnv.getContext(),
                "last_forget_pw_guide_showed", System.currentTimeMillis()
            )

            PrivacyPrefs.INSTANCE.putInt(
                CommonEnv.getContext(), "last_forget_pw_guide_trigger_count",
                1
            )
        } else {
            // 当天已经显示过引导 那么看一下当前触发count 如果是2 那么再次弹出引导
            val triggerCount = PrivacyPrefs.INSTANCE.getInt(
                CommonEnv.getContext(), "last_forget_pw_guide_trigger_count", 0
            )

            // count为-1 表示已经强制显示过引导 那么不再弹出这个引导
            if (triggerCount == -1) {
                // Only showForgetPwGuideForced writes -1, and it also stamps today as last shown,
                // so the normal guide stays silent until a later day, when the date branch above
                // resets the count to 1.
                return
            }

            // 如果count = 2 那么弹出引导
            if (triggerCount == 2) {
                ForgetPWGuideDialog()
                    .setPositiveCallback { _, noprompt ->
                        EventLogger.INSTANCE.logDialogClick(
                            "forget_pw_guide_$from",
                            "got_it",
                            mapOf("noprompt" to noprompt.toString())
                        )
                        if (noprompt) {
                            PrivacyPrefs.INSTANCE.putBoolean(
                                CommonEnv.getContext(), "no_prompt_set", true
                            )
                        }
                        action(noprompt)
                    }
                    .show(f.childFragmentManager, "dialog")
                EventLogger.INSTANCE.logDialogView("forget_pw_guide", from)

                // Re-stamping keeps the last-shown day at today; the increment below then moves
                // the count from 2 to 3.
                PrivacyPrefs.INSTANCE.putLong(
                    CommonEnv.getContext(),
                    "last_forget_pw_guide_showed", System.currentTimeMillis()
                )
            }

            // count + 1
            PrivacyPrefs.INSTANCE.putInt(
                CommonEnv.getContext(), "last_forget_pw_guide_trigger_count",
                triggerCount + 1
            )
        }
    }

    /**
     * 强制显示引导
     */
    fun showForgetPwGuideForced(f: Fragment, from: String, action: (Boolean) -> Unit) {
        // Hides the no-prompt box and disables cancelling, so the positive button is the only way
        // out, and action always receives false.
        ForgetPWGuideDialog()
            .setNoPromptVisible(false)
            .enableCancelable(false)
            .setPositiveCallback { _, _ ->
                EventLogger.INSTANCE.logDialogClick("forget_pw_guide_$from", "got_it")
                action(false)
            }
            .show(f.childFragmentManager, "dialog")
        EventLogger.INSTANCE.logDialogView("forget_pw_guide", from)
        PrivacyPrefs.INSTANCE.putLong(
            CommonEnv.getContext(), "last_forget_pw_guide_showed",
            System.currentTimeMillis()
        )
        // The -1 marks the day as forced, which showForgetPwGuideIfNeeded checks before
        // considering a second display.
        PrivacyPrefs.INSTANCE.putInt(
            CommonEnv.getContext(), "last_forget_pw_guide_trigger_count", -1
        )
    }

    fun requestForgetPwCheck() {
        // Only arms the next showForgetPwGuideIfNeeded call; nothing is shown here.
        forgetPwCheckPending = true
    }

}
