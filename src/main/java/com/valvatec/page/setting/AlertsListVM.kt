/*
 * ViewModel behind a selectable list of the current user's break-in alerts. initData loads them
 * off the main thread, replaces dataList, publishes it under KEY_DATA and fires EVENT_DATA with
 * whether the list is empty. The edit menu action either asks the view to enter edit mode or, once
 * mSelectMode is on, toggles between selecting all and none. deleteSelectedAlerts and setAlertRead
 * write changes through BreakInAlertsHelper.
 */
package com.valvatec.page.setting

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.breakin.alert.AccountManager
import app.breakin.alert.BreakInAlertsHelper
import com.flatfish.video.privacy.R
import com.valvatec.page.media.SelectVM
import com.valvatec.pojo.BreakInAlert
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlertsListVM(context: Context): SelectVM<BreakInAlert>(context) {
    companion object {
        const val EVENT_DATA = "event_data"
        const val KEY_DATA = "key_data"
        const val EDIT_MODE = "edit_mode"
    }

    private var mSelectMode = false

    fun getMSelectMode() = mSelectMode

    fun setMSelectMode(selectMode: Boolean) {
        mSelectMode = selectMode
    }

    override fun onViewEvent(event: String, value: Any?) {
        super.onViewEvent(event, value)
        // The event value is cast to an Int menu id, whatever the event name is.
        val actionId = value as Int
        when(actionId){
            R.id.action_menu_edit -> {
                if (mSelectMode){
                    // With an empty list the edit action does nothing in select mode.
                    if (count() > 0){
                        if (isSelectAll()) clearSelect()
                        else {
                            selectAll()
                        }
                    }
                }else {
                    fireEvent(EDIT_MODE,true)
                }
            }
        }
    }

    fun initData(){
        fun loadList(): List<BreakInAlert> =
            BreakInAlertsHelper.getBreakInAlertsByUser(AccountManager.currentUser)

        viewModelScope.launch {
            withContext(Dispatchers.IO){
                loadList()
            }.let {
                // Clearing first makes a reload replace the list rather than append to it.
                dataList.clear()
                dataList.addAll(it)
                setBindingValue(KEY_DATA, dataList)
                fireEvent(EVENT_DATA,it.isEmpty())
            }
        }
    }

    fun deleteSelectedAlerts(){
        viewModelScope.launch {
            withContext(Dispatchers.IO){
                // The collection this returns is what is removed from dataList and selectedList,
                // and EVENT_DATA then reports whether anything is left.
                BreakInAlertsHelper.deleteSelectedRecords(selectedList)
            }.let {
                dataList.removeAll(it)
                selectedList.removeAll(it)
                setBindingValue(KEY_DATA, dataList)
                fireEvent(EVENT_DATA,dataList.isEmpty())
            }
        }
    }

    fun setAlertRead(alert: BreakInAlert){
        // A copy is changed and saved, so the alert held in dataList keeps its old notified value.
        val newAlert = alert.clone() as BreakInAlert
        newAlert.notified = true
        viewModelScope.launch(Dispatchers.IO){
            BreakInAlertsHelper.updateBreakInAlert(newAlert)
        }
    }
}
