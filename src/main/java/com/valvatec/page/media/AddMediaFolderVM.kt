/*
 * Loads media folders of one type from a shared model off the main thread, shows them with a
 * matching title, and turns menu and button ids into selection changes. On confirm, the files of
 * all selected folders are merged into one list and sent as an event. loadData must run before
 * reads can happen, since it sets shareVM.
 */
package com.valvatec.page.media

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.flatfish.video.privacy.R
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.MediaFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddMediaFolderVM(context: Context) : SelectVM<MediaFolder>(context) {

    private var shareVM: ShareMediaVM? = null
    var mSelectModel = false


    fun loadData(vm: ShareMediaVM, type: Int) {
        shareVM = vm

        fireEvent(EDIT_MODE, false)
        viewModelScope.launch {

            // Type 1 picks the videos title, 2 the pictures title, and any other value the generic
            // add title.
            var title =
                when (type) {
                    1 -> context.getString(R.string.action_select_videos)
                    2 -> context.getString(R.string.action_select_pictures)
                    else -> context.getString(R.string.title_add)
                }
            setBindingValue(DATA_TITLE, title)

            // If shareVM is null, the block yields null and update is skipped.
            withContext(Dispatchers.IO) {
                shareVM?.read(getContext(), type)
            }?.also {
                update(it)
            }

        }


    }

    private fun update(data: List<MediaFolder>) {
        // The old list is cleared first, so an empty result leaves no folders and reports
        // DATA_EVENT false.
        dataList.clear()
        if (data.isNotEmpty()) {
            fireEvent(DATA_EVENT, true)
            dataList.addAll(data)
            setBindingValue("_key_data", dataList)
        } else {
            fireEvent(DATA_EVENT, false)
        }

    }


    override fun onViewEvent(event: String, value: Any?) {
        super.onViewEvent(event, value)
        if (dataList.isEmpty()) {
            return
        }
        // The value is cast to Int, so it must be a menu or button id.
        when (value as Int) {
            R.id.action_menu_select_all
            -> if (mSelectModel) {
                if (isSelectAll()) clearSelect() else selectAll()
            } else {
                fireEvent(EDIT_MODE, true)
            }
            R.id.button_confirm -> {
                // Folders holding 2 and 3 files give one list of 5.
                val selectedList = ArrayList<MediaFile>()
                this.selectedList.forEach {
                    selectedList.addAll(it.files)
                }
                fireEvent(EVENT_CONFIRM, selectedList)
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        shareVM?.clearAll()
    }

    companion object {
        const val DATA_TITLE = "_data_title"
        const val EDIT_MODE = "_edit_mode"
        const val EVENT_CLICK = "_event_data"
        const val EVENT_CONFIRM = "_event_confirm"
        const val DATA_EVENT = "_data_event"
    }
}
