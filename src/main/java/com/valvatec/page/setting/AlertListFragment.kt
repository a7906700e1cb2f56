/*
 * Shows the stored break-in alerts in a list and lets the user pick some of them and delete them.
 * onViewCreated builds the RecyclerBinding, hands it to the view model under "key_data", registers
 * handlers for the view model's "event_data", "_select_changed" and "edit_mode" events, and then
 * loads the data. Select mode is turned on and off through setSelectMode, which is reached from a
 * long click, the "edit_mode" event, the back button and an empty list. A "event_break_in_alert"
 * bus event reloads the list.
 */
package com.valvatec.page.setting

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventLogger
import app.binding.RecyclerBinding
import app.display.DisplayItem
import app.cache.CacheEntry
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valvatec.R
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.pojo.BreakInAlert
import kotlinx.android.synthetic.main.fragment_alert_list.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlertListFragment : BaseFragment<AlertsListVM>() {

    companion object {
        const val TAG = "AlertListFragment"
    }

    /**
     * Today and yesterday keep only the "HH:mm" time, prefixed with the localized word, such as
     * "<today> 14:05". Any other day gets the full "yyyy/MM/dd HH:mm" pattern.
     */
    private fun dateTimeFormat(dateTime: Long): String {
        val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
        var day = formatter.format(Date(dateTime))
        day = when {
            DateUtils.isToday(dateTime) -> "${getString(R.string.today)} $day"
            isYesterday(dateTime) -> "${getString(R.string.yesterday)} $day"
            else -> SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(dateTime))
        }
        return day
    }

    private fun initRecyclerViewBinding(): RecyclerBinding {
        return RecyclerBinding.Builder()
                .run {
                    setRecyclerView(recycler_view)
                    setHeader(emptyHeader, false)
                    addItemTypeWithoutTeller(R.layout.item_break_in_alert, null, object : RecyclerBinding.ItemBinder<BreakInAlert> {
                        override fun bind(viewId: RecyclerView, setter: RecyclerBinding.ViewSetter, alert: BreakInAlert, position: Int) {
                            setter.setValue(R.id.image_alert, CacheEntry(alert.path).apply {
                                order = R.drawable.ic_camera_break
                            })
                            setter.setValue(R.id.text_password, getString(R.string.password_show_format, alert.password))
                            // Unread alerts show their time in red. The context!! calls throw if
                            // the row is bound while the fragment is detached.
                            setter.getView<TextView>(R.id.text_record_time).setTextColor(if (alert.notified) ContextCompat.getColor(context!!, R.color.colorTitle) else ContextCompat.getColor(context!!, R.color.colorRed))
                            setter.setValue(R.id.text_record_time, dateTimeFormat(alert.timestamp))
                            // Outside select mode the checkbox gets null instead of a selection
                            // state.
                            if (vm().getMSelectMode()) {
                                setter.setValue(R.id.checkbox_alert, vm().isSelect(alert), true)
                            } else {
                                setter.setValue(R.id.checkbox_alert, null, true)
                            }
                            // The colour was already chosen above, so this row still shows red
                            // now. The alert is marked read, and later binds use the title colour.
                            if (!alert.notified) {
                                vm().setAlertRead(alert)
                            }

                        }
                    })

                    setClickListener(object : RecyclerBinding.OnItemClickListener<BreakInAlert> {
                        override fun onClick(view: View?, data: BreakInAlert?, pos: Int) {
                            // In select mode a tap only toggles the row. Otherwise the whole
                            // current list and the tapped position go to the detail page, so it
                            // can page through every alert.
                            if (vm().getMSelectMode()) {
                                vm().toggle(pos)
                            } else {
                                navigate(R.id.action_alertListFragment_to_alertDetailFragment,
                                        AlertDetailFragmentArgs(vm().data().toTypedArray(), pos).toBundle(),
                                        R.id.alertListFragment)
                            }
                        }
                    })
                    setLongClickListener(object : RecyclerBinding.OnItemLongClickListener<BreakInAlert> {
                        override fun onLongClick(view: View?, data: BreakInAlert?, pos: Int): Boolean {
                            // A long click outside select mode enters it and selects the pressed
                            // row, returning true to consume the event. In select mode it returns
                            // false.
                            if (!vm().getMSelectMode()) {
                                setSelectMode(true)
                                vm().toggle(pos)
                                return true
                            }
                            return false
                        }
                    })
                    build()
                }
    }

    // a time lies yesterday when one day later it lies today
    private fun isYesterday(dateTime: Long): Boolean {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, computed as an Int and widened when added to the
        // Long.
        return DateUtils.isToday(dateTime + 24 * 60 * 60 * 1000)
    }

    /**
     * Keeps the view model flag, toolbar icons, edit layout and footer in step. Leaving select
     * mode also clears the selection. The final full refresh rebinds every row, so checkboxes
     * appear or vanish.
     */
    private fun setSelectMode(flag: Boolean) {
        vm().setMSelectMode(flag)
        EventLogger.INSTANCE.logPageView(if (flag) "edit" else "folder")
        if (flag) {
            toolbar.findMenuItem(R.id.action_menu_edit).setIcon(R.drawable.ic_check)
            toolbar.setNavigationIcon(R.drawable.ic_close)
            layout_edit.visibility = View.VISIBLE
            mRecyclerViewBinding.setFooterVisible(true)
        } else {
            toolbar.findMenuItem(R.id.action_menu_edit).setIcon(R.drawable.ic_edit)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
            mRecyclerViewBinding.setFooterVisible(false)
            vm().clearSelect()
            layout_edit.visibility = View.GONE
        }
        recycler_view?.adapter?.notifyDataSetChanged()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_alert_list
    }

    /**
     * Back first leaves select mode, and only leaves the page when not selecting.
     */
    override fun onBackPressed() {
        if (vm().getMSelectMode()) {
            setSelectMode(false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to the fragment's lifecycle and reloads the whole list on each bus
        // event.
        LiveEventBus.get<Any>("event_break_in_alert").observe(this, Observer<Any> { vm().initData() })
    }

    /**
     * Empty-state header, built once per fragment instance and shown by setHeaderVisible when the
     * list has no data.
     */
    private val emptyHeader by lazy {
        object : DisplayItem() {
            override fun createView(parent: ViewGroup): View =
                    LayoutInflater.from(context).inflate(R.layout.layout_empty, parent, false).apply {
                        findViewById<TextView>(R.id.text).apply {
                            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_no_break_in_alert, 0, 0)
                            setText(this@AlertListFragment.context!!.getString(R.string.no_intruder_found))
                        }
                    }
        }
    }

    /**
     * Assigned in onViewCreated. setSelectMode uses it, so select mode must not change before
     * then.
     */
    private lateinit var mRecyclerViewBinding: RecyclerBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.setMenu(R.menu.break_in_alerts) {
            vm().onViewEvent("menu_click", it.itemId)
            true
        }
        // Deletion runs only from the dialog's positive button. The view itself is logged with
        // this page's name.
        alert_delete.setOnClickListener {
            WarnDialog().setTitle(getString(R.string.attention)).setContent(getString(R.string.delete_all_break_in_alerts_tip))
                    .setPositiveButton(getString(R.string.action_delete))
                    .setNegativeButton(getString(R.string.action_cancel))
                    .setPositiveClick { _ ->
                        EventLogger.INSTANCE.logDialogClick("alert_delete", "confirm")
                        vm().deleteSelectedAlerts()
                    }
                    .setNegativeClick {
                        EventLogger.INSTANCE.logDialogClick("alert_delete", "cancel")
                    }
                    .show(childFragmentManager, "dialog")
            EventLogger.INSTANCE.logDialogView("delete", pageName())
        }
        // The binding and all handlers are set up before initData, so the first data event finds
        // them in place.
        mRecyclerViewBinding = initRecyclerViewBinding()
        vm().bind("key_data", mRecyclerViewBinding)
        // An empty list shows the header, hides the edit menu item and forces select mode off. The
        // delete button is enabled only while at least one alert is selected.
        vm().bindVmEventHandler("event_data") { hasNoData: Boolean ->
            mRecyclerViewBinding.setHeaderVisible(hasNoData)
            toolbar.findMenuItem(R.id.action_menu_edit).isVisible = !hasNoData
            if (hasNoData) setSelectMode(false)
            alert_delete.isEnabled = !(vm().selectCount() == 0)
        }
        // Ignored outside select mode. A position of 0 or more refreshes that one row, and a
        // negative one refreshes all rows.
        vm().bindVmEventHandler("_select_changed") { position: Int ->
            if (vm().getMSelectMode()) {
                if (position >= 0) {
                    recycler_view?.adapter?.notifyItemChanged(position)
                } else {
                    recycler_view?.adapter?.notifyDataSetChanged()
                }
                // The edit icon turns into the checked icon once every alert is selected.
                if (vm().isSelectAll()) {
                    toolbar.findMenuItem(R.id.action_menu_edit).setIcon(R.drawable.ic_checked)
                } else {
                    toolbar.findMenuItem(R.id.action_menu_edit).setIcon(R.drawable.ic_check)
                }
                alert_delete.isEnabled = !(vm().selectCount() == 0)
            }
        }
        vm().bindVmEventHandler("edit_mode") { editMode: Boolean ->
            setSelectMode(editMode)
        }
        vm().initData()
    }

    /**
     * Sent with the delete-dialog view event.
     */
    override fun pageName(): String {
        return "breakin_alert_list"
    }

}
