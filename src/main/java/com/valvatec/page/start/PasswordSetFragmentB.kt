/*
 * Collects a new password on a calculator-style keypad and passes it to the view model, which
 * steers the page through named events such as _show_setup_dialog, _title, _error, _clear,
 * _show_confirm_dialog and _to_main. The navigation argument type, 1 for a normal account and 2
 * for a fake one, selects the analytics page name, how back works, which confirm dialog appears
 * and where gotoMain navigates. Every handler is bound before vm().initData(args.type), so any
 * event it raises already has a receiver.
 */
package com.valvatec.page.start

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs

import com.valvatec.R
import com.valvatec.common.dialog.VideoDialog
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.ui.BaseFragment

import app.binding.ViewBinder
import app.breakin.alert.AppIconSwitcher
import app.analytics.EventLogger

import kotlinx.android.synthetic.main.fragment_password_set_b.cal_pad as calPad
import kotlinx.android.synthetic.main.fragment_password_set_b.text as calText
import kotlinx.android.synthetic.main.fragment_password_set_b.info
import kotlinx.android.synthetic.main.fragment_password_set_b.toolbar

class PasswordSetFragmentB : BaseFragment<PasswordSetVMB>() {
    /**
     * The type defaults to 1 (TYPE_NORMAL_ACCOUNT) when the bundle does not carry it.
     */
    private val args by navArgs<PasswordSetFragmentBArgs>()
    override fun layoutId(): Int {
        return R.layout.fragment_password_set_b
    }

    override fun pageName(): String {
        // Type 1 gives setpass; any other value, 2 included, gives setfakepass.
        return if (args.type == TYPE_NORMAL_ACCOUNT) {
            "setpass"
        } else {
            "setfakepass"
        }
    }

    private fun gotoMain() {
        // A fake account shows a toast and goes straight to the main fragment, popping up to
        // passwordSetFragment2B, without checking the launcher icon.
        if (args.type == TYPE_FAKE_ACCOUNT) {
            Toast.makeText(context!!, R.string.create_fake_account_successfully, Toast.LENGTH_SHORT).show()
            navigate(
                R.id.action_to_mainFragment,
                popUpTo = R.id.passwordSetFragment2B
            )
            return
        }
        val context = requireContext()

        // For a normal account the next page depends on the launcher icon: with the calculator
        // icon enabled it opens the main activity and closes this page; otherwise it opens the
        // icon guide with argument 0.
        if (AppIconSwitcher.INSTANCE.isCalculateEnabled(context)) {
            // 计算器图标时
            navigate(R.id.action_passwordSetFragmentB_to_mainActivity, popUpTo = R.id.passwordSetFragmentB)
            // Calls the base back handling directly, which bypasses this class's confirmation
            // dialog.
            super.onBackPressed()
        } else {
            navigate(
                R.id.action_passwordSetFragmentB_to_iconGuideFragment,
                IconGuideFragmentArgs(0).toBundle(),
                popUpTo = R.id.passwordSetFragmentB
            )
        }
    }

    override fun onBackPressed() {
        // A normal account must confirm before leaving, and only the dialog's confirm button runs
        // the base back handling. A fake account leaves at once.
        if (args.type == TYPE_NORMAL_ACCOUNT) {
            WarnDialog().setTitle(getString(R.string.attention))
                .setContent(getString(R.string.setting_cancel_tips))
                .setNegativeButton(getString(R.string.action_cancel))
                .setPositiveButton(getString(R.string.action_confirm))
                .setPositiveClick {
                    super.onBackPressed()
                }.show(childFragmentManager, "dialog")
            return
        }
        super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A help menu click is logged and then forwarded to the view model as the id of the chosen
        // menu item.
        vm().bindViewEvent<Toolbar>("_event_click", toolbar) { src, event ->
            setMenu(src, R.menu.help, object : Toolbar.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    EventLogger.INSTANCE.logActClick("help", pageName())
                    event.performAction(item.itemId)
                    return true
                }
            })
        }
        // Clear, delete and equals have their own handlers. Any other key appends its button
        // label, so every such key must be a Button, and then enables clear and delete.
        calPad.setClickItemListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                when (view.id) {
                    R.id.cal_clear -> {
                        onClear()
                    }
                    R.id.cal_del -> {
                        onDelete()
                    }
                    R.id.cal_equals -> {
                        onEquals()
                    }
                    else -> {
                        calText.append((view as Button).text)
                        updateCalBtn(true)
                    }
                }
            }
        })
        // Operators, decimal point, percent, clear and delete start disabled, so at first only
        // digits can be typed.
        setCalBtn()
        vm().bind("_title", ViewBinder.bindView(info))
        vm().bindVmEventHandler<Unit>("_to_main") {
            gotoMain()
        }
        vm().bindVmEventHandler<Unit>("_clear") {
            calText.clear()
            updateCalBtn(false)
        }
        vm().bindVmEventHandler<String>("_error") {
            Toast.makeText(this@PasswordSetFragmentB.context!!, it, Toast.LENGTH_LONG).show()
        }
        // The event carries a string. For a fake account it is shown in a dialog that cannot be
        // cancelled, and confirming it calls gotoMain. For a normal account the keypad text is
        // committed, and clear and delete are disabled once the commit finishes.
        vm().bindVmEventHandler<String>("_show_confirm_dialog") {
            EventLogger.INSTANCE.logDialogView("confirm", pageName())
            if (args.type == TYPE_FAKE_ACCOUNT) { // 假账号的情况，特殊处理
                WarnDialog().setCanCancel(false).setTitle(getString(R.string.important))
                    .setContent(getString(R.string.your_fake_password, it))
                    .setPositiveButton(getString(R.string.action_confirm))
                    .setPositiveClick {
                        gotoMain()
                    }
                    .show(childFragmentManager, "dialog")
                return@bindVmEventHandler
            }
            calText.commitInput {
                updateCalBtn(false)
            }
        }
        vm().bindVmEventHandler<Unit>("_show_setup_dialog") {
            EventLogger.INSTANCE.logDialogView("setup", pageName())
            VideoDialog().setCanCancel(false)
                .setTitle(getString(R.string.setup_password))
                .setInfo(getString(R.string.setup_password_tips_b))
                .setPositiveButton(getString(R.string.got_it))
                .setVideo(R.drawable.guide)
                .show(childFragmentManager, "dialog")
        }
        vm().initData(args.type)
    }

    private fun onDelete() {
        calText.deleteLast()
        // Both keys stay enabled only while text remains; deleting the only digit disables them.
        updateCalBtn(calText.getText().isNotEmpty())
    }

    private fun onClear() {
        calText.clear()
        updateCalBtn(false)
    }

    private fun onEquals() {
        val text = calText.getText()
        // An empty entry is ignored, so pressing equals does nothing until at least one digit is
        // typed.
        if (TextUtils.isEmpty(text)) {
            return
        }
        vm().actionDone(text)
    }

    /**
     * 设置功能按钮的初始可点按状态
     */
    private fun setCalBtn() {
        calPad.setViewEnabled(R.id.cal_plus, false)
        calPad.setViewEnabled(R.id.cal_minus, false)
        calPad.setViewEnabled(R.id.cal_divide, false)
        calPad.setViewEnabled(R.id.cal_decimal, false)
        calPad.setViewEnabled(R.id.cal_multiply, false)
        calPad.setViewEnabled(R.id.cal_percent, false)
        calPad.setViewEnabled(R.id.cal_clear, false)
        calPad.setViewEnabled(R.id.cal_del, false)
    }

    /**
     * 重新设置按钮点按状态
     * @param flag 是否启用清除按钮和删除按钮
     */
    private fun updateCalBtn(flag: Boolean) {
        calPad.setViewEnabled(R.id.cal_clear, flag)
        calPad.setViewEnabled(R.id.cal_del, flag)
    }

    companion object {
        /**
         * These values are compared with args.type, whose default of 1 means a normal account.
         */
        const val TYPE_NORMAL_ACCOUNT = 1
        const val TYPE_FAKE_ACCOUNT = 2
    }
}
