/*
 * Wires the verification screen to EmailVerifyVM: the VM gets the opening page and address, and
 * then each button either sends a request through the VM or opens a help dialog. The VM answers
 * through three events: a loading dialog is shown and hidden, and a finish code is turned into a
 * toast. Only a success code leaves the screen. Resend, confirm, skip and back each raise their
 * own counter before they act.
 */
package com.valvatec.page.setting

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import com.flatfish.video.privacy.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvatec.common.dialog.LoadingDialog
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.TimingButton

/**
 * Verifies the recovery email with a code the account server sends to it. On success it leaves and
 * posts "event_email_verify" with the page it was opened from (4: forgotten code), so that page
 * goes on. The counters of EmailVerifyVM record what the user pressed.
 */
class EmailVerifyFragment : BaseFragment<EmailVerifyVM>() {

    private val args by navArgs<EmailVerifyFragmentArgs>()
    private var loading: LoadingDialog? = null

    override fun layoutId() = R.layout.fragment_email_verify

    override fun pageName() = "verifymail"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The VM receives the opening page and address before any button or event handler is
        // wired.
        vm().initData(args.from, args.email)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        view.findViewById<TextView>(R.id.text_email_verify_title).text = getString(R.string.email_verify_title, args.email)

        // Every press counts and asks for a new code, but the button's start() runs only when the
        // VM later reports CODE_SENDED.
        view.findViewById<TimingButton>(R.id.button_resend).setOnClickListener {
            vm().sendCount++
            vm().requestCode(args.email)
        }
        view.findViewById<View>(R.id.button_confirm).setOnClickListener {
            val code = view.findViewById<EditText>(R.id.edit_verify_code).text.toString().trim()
            // A blank or whitespace-only entry neither counts nor sends anything.
            if (code.isNotEmpty()) {
                vm().confirmCount++
                vm().verifyCode(args.email, code)
            }
        }
        view.findViewById<View>(R.id.text_not_get_code).setOnClickListener {
            vm().helpCount++
            WarnDialog().setTitle(getString(R.string.not_get_code))
                .setContent(getString(R.string.not_get_code_tip))
                .setPositiveButton(getString(R.string.got_it))
                .show(childFragmentManager, "dialog")
        }
        view.findViewById<View>(R.id.text_skip).setOnClickListener {
            // Calls super.onBackPressed directly, so skipping adds to skipCount but not to
            // cancelCount.
            vm().skipCount++
            super.onBackPressed()
        }

        // The event carries a string resource id for the title, and the dialog is kept so
        // LOADING_HIDE can dismiss it.
        vm().bindVmEventHandler<Int>(EmailVerifyVM.LOADING_SHOW) { text ->
            loading = LoadingDialog().setTitle(getString(text)).also { it.show(childFragmentManager, "loading") }
        }
        vm().bindVmEventHandler<Unit?>(EmailVerifyVM.LOADING_HIDE) {
            // dismissAllowingStateLoss lets the dialog close even after the fragment's state has
            // been saved.
            loading?.dismissAllowingStateLoss()
            loading = null
        }
        vm().bindVmEventHandler<Int>(EmailVerifyVM.FINISH) { onFinish(it) }
    }

    private fun onFinish(code: Int) {
        // Any code not listed falls to verify_failed.
        val message = when (code) {
            EmailVerifyVM.CODE_SENDED -> {
                // If the view is already gone, the timer is skipped and only the toast appears.
                view?.findViewById<TimingButton>(R.id.button_resend)?.start()
                R.string.code_sent
            }
            EmailVerifyVM.CODE_NO_SENDED -> R.string.code_not_sent
            EmailVerifyVM.CODE_NONET -> R.string.no_network
            EmailVerifyVM.CODE_SUCCESS -> R.string.email_verified
            EmailVerifyVM.CODE_INVALID -> R.string.code_invalid
            EmailVerifyVM.CODE_INCORRECT -> R.string.code_incorrect
            else -> R.string.verify_failed
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        if (code == EmailVerifyVM.CODE_SUCCESS) {
            // Like skip, success calls super.onBackPressed, so it is not counted as a cancel.
            vm().result = true
            // Leaves first, so the page that goes on navigates from its own place.
            super.onBackPressed()
            LiveEventBus.get<Int>("event_email_verify").post(args.from)
        }
    }

    /**
     * Each back action routed here, including the toolbar arrow, counts as a cancel.
     */
    override fun onBackPressed() {
        vm().cancelCount++
        super.onBackPressed()
    }
}
