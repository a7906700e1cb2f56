/*
 * Lets the user type a password on a calculator-style keypad and passes it to the view model. The
 * view model's named events then drive the screen: "_to_main" navigates, "_clear" empties the
 * field, "_error" shows a toast, and two events open dialogs. The navigation argument type picks
 * the normal or TYPE_FAKE_CCOUNT flow, which changes the confirm dialog, back handling, exit route
 * and analytics page name. Every handler is bound before vm().initData(args.type) runs, so any
 * event fired from initData already has a receiver.
 */
package com.valvatec.page.start

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.navArgs
import app.binding.ViewBinder
import binding.support.core.event.ViewEventBindable
import binding.support.core.event.ViewEventBinding
import app.analytics.EventLogger
import app.breakin.alert.AppIconSwitcher
import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R as PrivacyR
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.calculate.CalculatorEditText
import com.valvatec.common.widget.calculate.CalculatorPadLayout

class PasswordSetFragment : BaseFragment<PasswordSetVM>() {

    /**
     * Any value other than these two is handled as normal in gotoMain and the confirm dialog,
     * which test for TYPE_FAKE_CCOUNT, but as non-normal in onBackPressed and pageName, which test
     * for TYPE_NORMAL_ACCOUNT.
     */
    companion object {
        /**
         * 普通密码账号
         */
        const val TYPE_NORMAL_ACCOUNT = 1

        /**
         * 伪装密码账号
         */
        const val TYPE_FAKE_CCOUNT = 2
    }

    /**
     * Read lazily from the fragment arguments and falls back to 1 (TYPE_NORMAL_ACCOUNT) when the
     * bundle has no "type" key.
     */
    private val args: PasswordSetFragmentArgs by navArgs()

    override fun layoutId(): Int {
        return R.layout.fragment_password_set
    }


    /**
     * A fake account toasts success and pops back to passwordSetFragment2. A normal account goes
     * to the main activity if the calculator icon is enabled, and otherwise to the icon guide with
     * argument 0.
     */
    private fun gotoMain() {
        if (args.type == TYPE_FAKE_CCOUNT) {
            Toast.makeText(context!!, R.string.create_fake_account_successfully, Toast.LENGTH_SHORT).show()
            navigate(R.id.action_to_mainFragment, popUpTo = R.id.passwordSetFragment2)
        } else {
            if (AppIconSwitcher.INSTANCE.isCalculateEnabled(requireContext())) {
                navigate(R.id.action_passwordSetFragment_to_mainActivity, popUpTo = R.id.passwordSetFragment)
                // This calls the base class directly, which skips this fragment's own
                // onBackPressed and the cancel-confirmation dialog it shows for normal accounts.
                super.onBackPressed()
            } else {
                navigate(R.id.action_passwordSetFragment_to_iconGuideFragment, IconGuideFragmentArgs(0).toBundle(), R.id.passwordSetFragment)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A help-menu click logs "help" under the current page name and forwards the menu item id
        // through the "_event_click" binding. Returning true consumes the click.
        vm().bindViewEvent("_event_click", view.findViewById(PrivacyR.id.toolbar), object : ViewEventBindable<Toolbar> {
            override fun bindEvent(toolbar: Toolbar, callback: ViewEventBinding) {
                toolbar.setMenu(R.menu.help, Toolbar.OnMenuItemClickListener {
                    EventLogger.INSTANCE.logActClick("help", pageName())
                    callback.performAction(it.itemId)
                    true
                })
            }
        })
        // The clear, delete and equals keys have their own handlers. Every other key must be a
        // Button, because its label is cast and appended to the password field.
        view.findViewById<CalculatorPadLayout>(PrivacyR.id.cal_pad).setClickItemListener(View.OnClickListener {
            when (it.id) {
                R.id.cal_clear -> onClear()
                R.id.cal_del -> onDelete()
                R.id.cal_equals -> onEquals()
                else -> {
                    view.findViewById<CalculatorEditText>(PrivacyR.id.text).append((it as Button).text)
                }
            }
        })
        vm().bind("_title", ViewBinder.bindView(view.findViewById<TextView>(PrivacyR.id.info)))
        vm().bindVmEventHandler("_to_main", object : BaseViewModel.ViewModelEventHandler<Unit> {
            override fun handle(entity: Unit?) {
                gotoMain()
            }
        })
        vm().bindVmEventHandler("_clear", object : BaseViewModel.ViewModelEventHandler<Unit> {
            override fun handle(entity: Unit?) {
                requireView().findViewById<CalculatorEditText>(PrivacyR.id.text).text?.clear()
            }
        })
        vm().bindVmEventHandler("_error", object : BaseViewModel.ViewModelEventHandler<String> {
            override fun handle(entity: String) {
                Toast.makeText(context!!, entity, Toast.LENGTH_LONG).show()
            }
        })
        // The entity is the password, formatted into the message. The dialog cannot be cancelled.
        // For a fake account, confirming leaves the screen. For a normal account, confirming only
        // clears the field and does not navigate.
        vm().bindVmEventHandler("_show_confirm_dialog", object : BaseViewModel.ViewModelEventHandler<String> {
            override fun handle(entity: String) {
                EventLogger.INSTANCE.logDialogView("confirm", pageName())
                if (args.type == TYPE_FAKE_CCOUNT) {
                    WarnDialog()
                            .setCanCancel(false)
                            .setTitle(getString(R.string.important))
                            .setContent(getString(R.string.your_fake_password, entity))
                            .setPositiveButton(getString(R.string.action_confirm))
                            .setPositiveClick { gotoMain() }
                            .show(childFragmentManager, "dialog")
                } else {
                    WarnDialog()
                            .setCanCancel(false)
                            .setTitle(getString(R.string.important))
                            .setContent(getString(R.string.your_password, entity))
                            .setPositiveButton(getString(R.string.action_confirm))
                            .setPositiveClick {
                                requireView().findViewById<CalculatorEditText>(PrivacyR.id.text).text?.clear()
                            }
                            .show(childFragmentManager, "dialog")
                }
            }
        })
        // The tips string is parsed as HTML in compact mode. No positive click action is set.
        vm().bindVmEventHandler("_show_setup_dialog", object : BaseViewModel.ViewModelEventHandler<Unit> {
            override fun handle(entity: Unit?) {
                EventLogger.INSTANCE.logDialogView("setup", pageName())
                WarnDialog()
                        .setCanCancel(false)
                        .setTitle(getString(R.string.setup_password))
                        .setContent(HtmlCompat.fromHtml(getString(R.string.setup_password_tips), HtmlCompat.FROM_HTML_MODE_COMPACT))
                        .setPositiveButton(getString(R.string.action_confirm))
                        .show(childFragmentManager, "dialog")
            }
        })
        vm().initData(args.type)
    }

    /**
     * For a normal account, only the dialog's positive button performs the base back action. Any
     * other type goes back at once.
     */
    override fun onBackPressed() {
        if (args.type == TYPE_NORMAL_ACCOUNT) {
            WarnDialog()
                    .setTitle(getString(R.string.attention))
                    .setContent(getString(R.string.setting_cancel_tips))
                    .setNegativeButton(getString(R.string.action_cancel))
                    .setPositiveButton(getString(R.string.action_confirm))
                    .setPositiveClick {
                        super.onBackPressed()
                    }
                    .show(childFragmentManager, "dialog")
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The field is cleared only when it already holds text.
     */
    private fun onClear() {
        if (!TextUtils.isEmpty(requireView().findViewById<CalculatorEditText>(PrivacyR.id.text).text)) {
            requireView().findViewById<CalculatorEditText>(PrivacyR.id.text).editableText.clear()
        }
    }

    /**
     * Removes the last character. For example, "12" has length 2, so delete(1, 2) leaves "1". An
     * empty field returns early.
     */
    private fun onDelete() {

        if (TextUtils.isEmpty(requireView().findViewById<CalculatorEditText>(PrivacyR.id.text)?.text)) {
            return
        }

        val editable = requireView().findViewById<CalculatorEditText>(PrivacyR.id.text).editableText
        val length = editable.length
        if (length > 0) {
            editable.delete(length - 1, length)
        }
    }

    /**
     * Empty input is ignored, but a missing view or text throws NullPointerException. The whole
     * text is submitted as one string.
     */
    private fun onEquals() {
        val text = view?.findViewById<CalculatorEditText>(PrivacyR.id.text)?.text
                ?: throw NullPointerException()
        if (TextUtils.isEmpty(text)) {
            return
        }
        vm().actionDone(text.toString())
    }

    /**
     * Supplies the page name used by the help-click and dialog-view analytics. Any type other than
     * 1 yields "setfakepass".
     */
    override fun pageName(): String {
        if (args.type == TYPE_NORMAL_ACCOUNT) {
            return "setpass"
        } else {
            return "setfakepass"
        }
    }
}
