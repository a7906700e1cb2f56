/*
 * Drives a progress dialog and a completion dialog from view-model events for a long-running file
 * process. onViewCreated binds handlers for five event keys. All of them share one local dialog
 * variable, so a start event reuses an open dialog, the end event dismisses and clears it, and a
 * check-start event replaces it. The end event's PageKey sets the done dialog's icon and title,
 * and its done button runs follow-up prompts in order: email guide, then the rate dialog, then the
 * forget-password guide. Subclasses supply cancellation and may react to the email guide
 * callbacks.
 */
package com.valvatec.page.main

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.common.dialog.DoneDialog
import com.valvatec.common.dialog.ProgressDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.User

import app.breakin.alert.AccountManager
import app.breakin.alert.StoragePermissionHelper
import app.breakin.alert.SecurityGuideHelper
import app.breakin.alert.RateHelper
import app.cache.FileRecord
import app.cache.PageKey

abstract class ProcessFragment<T : BaseVM> : BaseFragment<T>() {

    companion object {
        const val TAG = "ProcessFragment"
        /**
         * Event keys whose payloads the handlers below expect: PROGRESS an Int, PROCESS_START a
         * FileRecord, PROCESS_END a PageKey.
         */
        const val PROGRESS = "_progress"
        const val PROCESS_START = "_process_start"
        const val PROCESS_END = "_process_end"
    }

    /**
     * Runs from the progress dialog's cancel click, after its info text has switched to the
     * canceling message.
     */
    abstract fun onClickCancel()

    /**
     * Called here with from = 3 when the user accepts the set-email guide; the default does
     * nothing.
     */
    open fun onSetEmailClick(user: User, from: Int) {
    }

    open fun onVerifyEmailClick(user: User, from: Int) {
    }

    // Offers the set-email or verify-email guide to the primary user; true if a guide was shown.
    private fun showEmailTipsIfNeed(): Boolean {
        val primaryUser = AccountManager.currentUser
        // Users that are not primary, or that already have sync enabled, never get an email guide.
        if (!AccountManager.isPrimaryUser(primaryUser)) return false
        if (primaryUser.syncEnabled) return false
        if (primaryUser.email.isBlank()) {
            return SecurityGuideHelper.showSetEmailGuide(this) {
                onSetEmailClick(primaryUser, 3)
            }
        }
        if (primaryUser.email.isNotBlank()) {
            return SecurityGuideHelper.showVerifyEmailGuide(this) {
                onVerifyEmailClick(primaryUser, 3)
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured by every handler, so at most one progress dialog is tracked per view, and later
        // events act on whatever the last start or check-start created.
        var dialog: ProgressDialog? = null
        vm().bindVmEventHandler(PROGRESS, object : BaseViewModel.ViewModelEventHandler<Int> {
            override fun handle(s: Int) {
                // Progress that arrives before the dialog is attached is dropped.
                if (dialog?.isAdded != true) return
                // Max comes from record.type in the start handler. With a positive max the value
                // is shown as progress. Otherwise it becomes an imported-file count: max 0 and s 7
                // shows the x_file_imported text with "7".
                if (dialog?.max()!! > 0) {
                    dialog!!.setProgress(s)
                } else {
                    dialog!!.setInfo(getString(R.string.x_file_imported, s.toString()))
                }
            }
        })
        vm().bindVmEventHandler(PROCESS_START, object : BaseViewModel.ViewModelEventHandler<FileRecord> {
            override fun handle(record: FileRecord) {
                // An already open dialog is reconfigured in place, so consecutive records share
                // one dialog. Type 1 hides the actions, and the type also serves as max.
                if (null != dialog) {
                    dialog!!.setTitle(record.path)
                        .noAction(record.type == 1)
                        .setMax(record.type)
                        .setInfo(record.name)
                        .setCancelClick {
                            it.setInfo(getString(R.string.canceling))
                            onClickCancel()
                            return@setCancelClick false
                        }
                } else {
                    dialog = ProgressDialog()
                    dialog!!.setTitle(record.path)
                        .noAction(record.type == 1)
                        .setMax(record.type)
                        .setInfo(record.name)
                        .setCancelClick {
                            it.setInfo(getString(R.string.canceling))
                            onClickCancel()
                            return@setCancelClick false
                        }
                        .show(childFragmentManager, "dialog")
                }
            }

        })
        vm().bindVmEventHandler(PROCESS_END, object : BaseViewModel.ViewModelEventHandler<PageKey> {
            override fun handle(s: PageKey?) {
                // Dismissing with state loss lets the end event close the dialog even after the
                // fragment's state has been saved.
                dialog?.dismissAllowingStateLoss()
                dialog = null
                // A null PageKey closes the progress dialog and shows no summary.
                if (s == null) return
                // A positive count gives the warning icon; zero gives the done icon.
                DoneDialog()
                    .setIcon(if (s.count > 0) R.drawable.ic_warn else R.drawable.ic_done)
                    .setTitle(s.label)
                    .setDoneClick {
                        // Every done press counts toward the rate condition before any prompt is
                        // tried.
                        RateHelper.recordRateConditionCount()
                        // The email guide, when shown, skips the rate dialog. The rate dialog is
                        // tried only when count is zero, and if shown it skips the forget-password
                        // guide.
                        if (showEmailTipsIfNeed()) return@setDoneClick true
                        if (s.count == 0) {
                            if (RateHelper.showRateDialog(this@ProcessFragment, pageName())) {
                                return@setDoneClick true
                            }
                        }
                        if (SecurityGuideHelper.getForgetPwFlag()) {
                            SecurityGuideHelper.showForgetPwGuideIfNeeded(
                                this@ProcessFragment,
                                pageName()
                            ) {
                            }
                        }
                        return@setDoneClick true
                    }
                    .show(childFragmentManager, "dialog")
            }
        })
        // Starts a check phase: closes any current dialog and opens a new action-less one with max
        // s and the preparing message.
        vm().bindVmEventHandler("_check_start", object : BaseViewModel.ViewModelEventHandler<Int> {
            override fun handle(s: Int) {
                dialog?.dismiss()
                dialog = ProgressDialog()
                dialog?.noAction(true)
                    ?.setMax(s)
                    ?.setInfo(getString(R.string.prepare))
                    ?.show(childFragmentManager, "dialog")
            }

        })
        vm().bindVmEventHandler("_check_end", object : BaseViewModel.ViewModelEventHandler<String> {
            override fun handle(s: String?) {
                // A non-null result on KitKat shows a long toast warning about the SD card.
                if (s != null) {
                    if (StoragePermissionHelper.isKitKat()) {
                        Toast.makeText(
                            requireContext(), R.string.kitkat_sdcard_warn,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        })
    }
}
