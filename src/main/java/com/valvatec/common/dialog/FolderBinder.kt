/*
 * Fills a folder row for RecyclerBinding, putting the folder name into the title view and the
 * cover that MediaHelper resolves for the folder into the cover view.
 */
package com.valvatec.common.dialog

import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import app.breakin.alert.MediaHelper
import com.flatfish.video.privacy.R
import com.valvatec.pojo.PrivacyFolder

object FolderBinder : RecyclerBinding.ItemBinder<PrivacyFolder> {
    override fun bind(
        view: RecyclerView,
        setter: RecyclerBinding.ViewSetter,
        data: PrivacyFolder,
        position: Int
    ) {
        setter.setValue(R.id.folder_title, data.name)
        setter.setValue(R.id.folder_cover, MediaHelper.resolveCover(data))
    }

}
