/*
 * Holds the files of one folder and lets the user choose one of them as that folder's cover.
 * loadData stores the folder, reads its files on the IO dispatcher using the folder's dateAdded,
 * refills dataList and binds it under KEY_DATA. radioSelect records the chosen position and fires
 * ITEM_CHANGE. A confirm click then writes that file's encrypted path into the folder, saves it,
 * logs the outcome and fires FINISH. Confirming needs loadData and radioSelect to have run first.
 */
package com.valvatec.page.main

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.analytics.EventLogger
import app.breakin.alert.FileManager
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CoverSetVM(context: Context) : BaseVM(context) {
    companion object {
        const val KEY_DATA = "_key_data"
        const val EVENT_CLICK = "_event_click"
        const val FINISH = "_finish"
        const val ITEM_CHANGE = "_item_change"
    }

    val dataList = mutableListOf<PrivacyFile>()
    var folder: PrivacyFolder? = null
    /**
     * -1 means no file is chosen yet; only radioSelect changes it.
     */
    var index = -1

    private fun setCover(folder: PrivacyFolder) {
        viewModelScope.launch {
            var result = withContext(Dispatchers.IO) {
                // coverPath is set before the save, so the folder sent with FINISH carries the new
                // path even when updateFolder returns false.
                folder.coverPath = dataList[index].encryptedPath
                FileManager.updateFolder(context, folder)
            }
            // FINISH fires whether the save succeeded or failed; only the logged label differs.
            EventLogger.INSTANCE.logSetCover(if (result) "suc" else "fail")
            fireEvent(FINISH, folder)
        }

    }

    fun loadData(folder: PrivacyFolder) {
        this.folder = folder
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                FileManager.getFiles(context, folder.dateAdded)
            }
            // Clearing and refilling the same list keeps the instance already bound under
            // KEY_DATA.
            dataList.clear()
            dataList.addAll(list)
            setBindingValue(KEY_DATA, dataList)
        }
    }

    override fun onViewEvent(event: String, value: Any?) {
        super.onViewEvent(event, value)
        if (event == EVENT_CLICK) {
            // value is the clicked view's id, and only button_confirm starts the cover write.
            val tag = value as Int
            if (tag == R.id.button_confirm) {
                setCover(folder!!)
            }
        }
    }

    fun radioSelect(position: Int) {
        index = position
        fireEvent(ITEM_CHANGE, position)
    }
    fun selectIndex():Int{
        return index
    }

}
