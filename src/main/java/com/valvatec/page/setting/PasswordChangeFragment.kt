/*
 * Runs a PIN-change screen where a keypad view types digits into a text field and the equals key
 * hands the entry to PasswordModifyVM.actionDone. The view model drives the prompt through the
 * TITLE binding and sends CLEAR, FINISH and TOAST events, which this fragment turns into input
 * resets, toasts and navigation. The navigation argument verified is passed to the view model once
 * the activity is created.
 */
package com.valvatec.page.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.navArgs
import app.binding.ViewBinder
import app.breakin.alert.AccountManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.pojo.User
import kotlinx.android.synthetic.main.fragment_password_modify.*

class PasswordChangeFragment : BaseFragment<PasswordModifyVM>() {

    // Read lazily from the fragment arguments; verified decides whether the old-PIN step is
    // skipped.
    private val args by navArgs<PasswordChangeFragmentArgs>()

    override fun layoutId(): Int = R.layout.fragment_password_modify

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the bindings and handlers below are registered before
        // initData sets the first title.
        vm().initData(args.verified)
    }

    override fun pageName(): String = "changepass"

    private fun onClear() {
        // An empty field is left alone.
        if (!TextUtils.isEmpty(text_password.text)) {
            text_password.text?.clear()
        }
    }

    private fun onDelete() {
        if (TextUtils.isEmpty(text_password.text)) {
            return
        }
        val editable = text_password.editableText
        val length = editable.length
        // Removes only the last character, so "123" becomes "12".
        if (length > 0) editable.delete(length - 1, length)
    }

    private fun onEquals() {
        // An empty entry is ignored without a toast, so the view model only sees non-empty input.
        val text = text_password.text!!
        if (TextUtils.isEmpty(text)) {
            return
        }
        vm().actionDone(text.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.title = getString(R.string.setting_change_password)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Any key other than clear, delete and equals is treated as a Button, and its label is
        // appended.
        cal_pad.setClickItemListener { view ->
            when (view.id) {
                R.id.cal_clear -> onClear()
                R.id.cal_del -> onDelete()
                R.id.cal_equals -> onEquals()
                else -> {
                    text_password.append((view as Button).text)
                }
            }
        }

        vm().bind(PasswordModifyVM.TITLE, ViewBinder.bindView<TextView>(text_password_title))
        vm().bindVmEventHandler<Unit>(PasswordModifyVM.CLEAR) {
            text_password.text?.clear()
        }
        // On success, the current user is broadcast and the screen closes. On failure, clearData
        // drops the pending first entry, so the next submission is taken as a fresh new PIN.
        vm().bindVmEventHandler<Boolean>(PasswordModifyVM.FINISH) {
            if (it) {
                Toast.makeText(
                    this.context,
                    R.string.password_updated,
                    Toast.LENGTH_LONG
                ).show()
                LiveEventBus.get<User>("event_password_changed").post(AccountManager.currentUser)
                onBackPressed()
            } else {
                text_password.text?.clear()
                vm().clearData()
                Toast.makeText(
                    this.context,
                    R.string.password_updated_fail,
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // The event carries the message text that was already resolved in the view model.
        vm().bindVmEventHandler<String>(PasswordModifyVM.TOAST) {
            Toast.makeText(this.context, it, Toast.LENGTH_LONG).show()
        }
    }
}
