/*
 * Collects an email address, either typed in or picked from the device's Google accounts, and
 * passes it to the view model to verify. The picker opens by itself when the activity is created
 * and again from the Gmail link, and both need Play services and a primary user. View-model events
 * then finish the page, go on to the verify screen, or show an error toast. Pressing back asks for
 * confirmation, but the finish path skips that dialog by calling the base back handler directly.
 */
package com.valvatec.page.setting

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.navigation.fragment.navArgs
import app.binding.ViewBinder
import app.breakin.alert.AccountManager
import app.breakin.alert.SecurityGuideHelper
import logging.Logger
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.ClearableEditText
import com.valvatec.pojo.User
import com.google.android.gms.common.AccountPicker
import com.google.android.gms.common.GoogleApiAvailability

class EmailSetFragment : BaseFragment<EmailSetVM>() {

    /**
     * The "from" argument is given to initData and is also passed on to the verify screen's
     * arguments.
     */
    private val args: EmailSetFragmentArgs by navArgs()

    companion object {
        const val TAG = "EmailSetFragment"
        const val REQUEST_CODE_ACCESS_GMAIL = 30
    }

    override fun layoutId(): Int {
        return com.flatfish.video.privacy.R.layout.fragment_email_set
    }

    override fun pageName(): String {
        return "setmail"
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Because this runs on each activity creation, the account picker can open again without
        // the user asking, for example after the activity is recreated.
        vm().initData(args.from)
        tryToGetGmail()
    }

    private fun isGooglePlayServiceAvailable(): Boolean {
        // Zero is ConnectionResult.SUCCESS, so any other status, such as a missing or outdated
        // Play services, hides the Gmail option.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0
    }

    private fun isPrimeAccount(): Boolean {
        return AccountManager.isPrimaryUser(AccountManager.currentUser)
    }

    private fun tryToGetGmail() {
        if (isGooglePlayServiceAvailable() && isPrimeAccount()) {
            // This lists only "com.google" accounts, with no preselected account and no forced
            // prompt.
            val myAcc =
                AccountPicker.newChooseAccountIntent(
                    null,
                    null,
                    arrayOf("com.google"),
                    false,
                    null,
                    null,
                    null,
                    null
                )
            // If no activity can handle the picker, the error is logged and reported, and the user
            // can still type an address.
            try {
                startActivityForResult(myAcc,
                    REQUEST_CODE_ACCESS_GMAIL
                )
            } catch (e: ActivityNotFoundException) {
                Logger.errorWithThrowable(TAG, "don't found activity", e)
                com.crashlytics.android.Crashlytics.logException(e)
            }
        } else {
            Logger.warn(TAG, "google play service is unavailable")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ACCESS_GMAIL && resultCode == Activity.RESULT_OK) {
            // "authAccount" holds the chosen account name. It may be null, and it is both stored
            // through setGmail and pushed into the bound email field.
            val accountName = data?.getStringExtra("authAccount")
            vm().setGmail(accountName)
            vm().setBindingValue("_mail_data", accountName)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Confirm is enabled only while the field has text, so an empty address is never sent to
        // verify.
        requireView().findViewById<ClearableEditText>(R.id.edit_email).setTextChangedListener {
            requireView().findViewById<Button>(R.id.button_confirm).isEnabled = it.isNotEmpty()
        }
        requireView().findViewById<Button>(R.id.button_confirm).setOnClickListener {
            val email = requireView().findViewById<ClearableEditText>(R.id.edit_email).text.toString()
            vm().verify(email)
        }
        // This uses the same check as tryToGetGmail, so the link appears only when the picker
        // could actually open.
        requireView().findViewById<TextView>(R.id.text_enter_by_gmail).visibility =
            if (isGooglePlayServiceAvailable() && isPrimeAccount()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.text_enter_by_gmail).setOnClickListener {
            tryToGetGmail()
        }

        // Links the "_mail_data" value to the email field, which is how the picked account name at
        // onActivityResult shows up as text.
        vm().bind("_mail_data", ViewBinder.bindView(requireView().findViewById<ClearableEditText>(R.id.edit_email)))
        vm().bindVmEventHandler(
            "_finish",
            object : BaseViewModel.ViewModelEventHandler<User> {
                // The guide is forced first, and the base back handler then closes the page
                // without this class's confirmation dialog.
                override fun handle(content: User?) {
                    SecurityGuideHelper.showForgetPwGuideForced(
                        this@EmailSetFragment,
                        pageName()
                    ) {
                        super@EmailSetFragment.onBackPressed()
                    }
                }
            })
        vm().bindVmEventHandler(
            "_goto_verify",
            object : BaseViewModel.ViewModelEventHandler<User> {
                override fun handle(content: User) {
                    SecurityGuideHelper.showForgetPwGuideForced(
                        this@EmailSetFragment,
                        pageName()
                    ) {
                        // The verify screen gets the original "from" and the email carried by the
                        // posted User, not the current field text.
                        navigate(
                            com.flatfish.video.privacy.R.id.action_emailSetFragment_to_emailVerifyFragment2,
                            EmailVerifyFragmentArgs(
                                args.from,
                                content.email
                            ).toBundle(),
                            com.flatfish.video.privacy.R.id.emailSetFragment
                        )
                    }

                }
            })
        vm().bindVmEventHandler(
            "_error",
            object :
                BaseViewModel.ViewModelEventHandler<Int> {
                override fun handle(content: Int) {
                    // content is a string resource id, so the int overload of makeText looks up
                    // the message.
                    Toast.makeText(context, content, Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Back is intercepted, and only the positive button calls the base handler, so cancelling
     * keeps the user on the page.
     */
    override fun onBackPressed() {
        WarnDialog()
            .setTitle(getString(com.flatfish.video.privacy.R.string.attention))
            .setContent(getString(com.flatfish.video.privacy.R.string.setting_cancel_tips))
            .setNegativeButton(getString(com.flatfish.video.privacy.R.string.action_cancel))
            .setPositiveButton(getString(com.flatfish.video.privacy.R.string.action_confirm))
            .setPositiveClick {
                super@EmailSetFragment.onBackPressed()
            }
            .show(childFragmentManager, "dialog")
    }
}
