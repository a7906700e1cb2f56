/*
 * Backs a screen that lists one shared folder's media files for selection. init must run first: it
 * stores the ShareMediaVM, copies the folder's files into the selectable list, publishes them and
 * the folder name for binding, and fires a selection-changed event. After that, view clicks are
 * routed by view id to confirm, select-all toggling or finish.
 */
package com.valvatec.page.media

import android.content.Context
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.valvatec.pojo.MediaFile

class AddMediaVM(context: Context) : SelectVM<MediaFile>(context) {

    companion object {
        const val POSITION_INIT = -10
        const val EVENT_CLICK = "_event_click"
        const val EVENT_FINISH = "_event_finish"
        const val EVENT_CONFIRM = "_event_confirm"
        const val DATA_TITLE = "_data_title"
    }

    /**
     * Set only in init; EVENT_CONFIRM hands it on, so a confirm click before init throws.
     */
    lateinit var shareVM: ShareMediaVM

    fun init(vm: ShareMediaVM, position: Int) {

        shareVM = vm

        val folder = vm.getMediaFolder(position)

        if (folder != null) {
            dataList.clear()
            dataList.addAll(folder.files)
            setBindingValue("_key_data", dataList)
            setBindingValue(DATA_TITLE, folder.name)

            fireEvent("_select_changed", POSITION_INIT)
        } else {
            // On a missing folder, the list and bindings keep their earlier contents.
            Crashlytics.logException(IllegalStateException("MediaFragment get MediaFolder is null "))
        }
    }

    override fun onViewEvent(event: String, value: Any?) {
        super.onViewEvent(event, value)

        when (event) {
            EVENT_CLICK -> {

                val id = value as Int

                when (id) {
                    R.id.button_confirm -> {
                        fireEvent(EVENT_CONFIRM, shareVM)
                    }

                    R.id.action_menu_select_all -> {

                        if (isSelectAll()) {
                            clearSelect()
                        } else {
                            selectAll()
                        }

                    }

                    R.id.toolbar -> {

                        fireEvent(EVENT_FINISH)
                    }

                }
            }
        }
    }

}
