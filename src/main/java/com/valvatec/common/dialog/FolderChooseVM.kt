/*
 * Loads the folder list off the main thread into dataList and publishes it to the view under the
 * DATA key, then checks proposed folder names against that same list. Results go back to the view
 * as events keyed by the companion constants: ADD on a layout click, ERROR with a string resource,
 * or EVENT_CONFIRM with the accepted name. createFolder relies on loadData having filled dataList
 * first.
 */
package com.valvatec.common.dialog

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.analytics.EventLogger
import app.breakin.alert.FileManager
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.PrivacyFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderChooseVM(context: Context) : BaseVM(context) {

    companion object {
        const val DATA = "_data"
        const val CLICK = "_click"
        const val ERROR = "_error"
        const val ADD = "_add"
        const val EVENT_CONFIRM = "_event_confirm"
    }

    /**
     * Filled only by loadData; while it is still empty, the duplicate check in createFolder lets
     * any valid name through.
     */
    val dataList: MutableList<PrivacyFolder> = ArrayList()


    fun loadData() {
        viewModelScope.launch {
            val folders = withContext(Dispatchers.IO) {
                FileManager.getFolders(context)
            }
            // Clearing before adding means a second loadData replaces the list instead of
            // appending a second copy.
            dataList.clear()
            dataList.addAll(folders)
            setBindingValue(DATA, dataList)
        }
    }


    override fun onViewEvent(event: String, value: Any?) {
        super.onViewEvent(event, value)
        if (event == CLICK) {
            // value must be the clicked view id as an Int, since the cast fails for any other
            // type.
            when (value as Int) {
                R.id.layout -> {
                    fireEvent(ADD, "page")
                }
            }
        }
    }


    fun createFolder(name: String, from: String): Boolean {
        return if (TextUtils.isEmpty(name)) {
            fireEvent(ERROR, R.string.folder_name_is_empty)
            false
        } else if (name.length > 32) {
            fireEvent(ERROR, R.string.folder_name_too_long)
            false
        } else {
            val has = dataList.any {
                it.name == name
            }
            if (has) {
                fireEvent(ERROR, R.string.folder_name_already_exists)
                false
            } else {
                // Only an accepted name is logged; the method returns true and leaves the actual
                // creation to whoever handles EVENT_CONFIRM.
                EventLogger.INSTANCE.logHideFolder("new", from)
                fireEvent(EVENT_CONFIRM, name)
                true
            }
        }
    }
}
