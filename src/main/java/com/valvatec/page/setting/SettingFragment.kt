/*
 * Shows the settings page, where two checkboxes act as opposite choices over one stored
 * lock-enabled flag, with links to the password change and fake account guide pages.
 * onActivityCreated loads the flag into the boxes. The listeners set in onViewCreated keep the
 * boxes opposite and write the flag on every change. A password-changed event on the event bus
 * shows a toast while this fragment is alive.
 */
package com.valvatec.page.setting

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.User
import kotlinx.android.synthetic.main.fragment_setting.*
import app.breakin.alert.SettingsPrefs
import app.analytics.EventLogger
import com.jeremyliao.liveeventbus.LiveEventBus

class SettingFragment : BaseFragment<BaseVM>() {

    override fun pageName(): String {
        return "setting"
    }

    override fun layoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated has attached the listeners, so these assignments can fire
        // them; they then store the same flag that was just read and may log a reverify event.
        context!!.let {
            val isLockStatus = SettingsPrefs.INSTANCE.isLockEnabled(it)
            checkbox_go_home.isChecked = !isLockStatus
            checkbox_lock_again.isChecked = isLockStatus
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to this fragment's lifecycle and ignores the User payload; it only
        // confirms the change to the user.
        LiveEventBus.get("event_password_changed", User::class.java).observe(this, Observer<User> {
            Toast.makeText(context, R.string.password_updated, Toast.LENGTH_LONG).show()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Checking go home turns lock again off and stores the lock as disabled. Setting the other
        // box fires its listener, which sets this box to the value it already has, so the chain of
        // callbacks stops there.
        checkbox_go_home.setOnCheckedChangeListener { view, isChecked ->
            checkbox_lock_again.isChecked = !isChecked
            context!!.let {
                SettingsPrefs.INSTANCE.setLockEnabled(it, !isChecked)
            }
        }

        checkbox_lock_again.setOnCheckedChangeListener { view, isChecked ->
            checkbox_go_home.isChecked = !isChecked
            context!!.let {
                SettingsPrefs.INSTANCE.setLockEnabled(it, isChecked)
                EventLogger.INSTANCE.logSettingPage("reverify", if (isChecked) "on" else "off")
            }
        }

        text_setting_change_password.setOnClickListener {
            EventLogger.INSTANCE.logDialogView("change")
            navigate(R.id.action_settingFragment_to_passwordChangeFragment,
                    PasswordChangeFragmentArgs(false).toBundle(),
                    R.id.settingFragment)
        }

        text_create_fake_account.setOnClickListener {
            EventLogger.INSTANCE.logDialogView("create_fake_account")
            navigate(R.id.action_settingFragment_to_fakeAccountGuideFragment,
                    null,
                    R.id.settingFragment)
        }
    }
}
