/*
 * Shows the details of one hidden file received through navigation arguments, filling each label
 * of fragment_privacy_info once in onViewCreated. A tap anywhere on the root view or the back
 * button removes the fragment with a transaction on the parent fragment manager. One row is shared
 * by both media types: photos show their resolution there and videos their duration.
 */
package com.valvatec.page.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import app.util.FileSizeFormatter as FileSizeUtils
import app.util.TimeFormatter as TimeUtils
import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile
import java.util.concurrent.TimeUnit

class PrivacyInfoFragment : BaseFragment<BaseVM>() {
    override fun layoutId(): Int = R.layout.fragment_privacy_info

    override fun pageName(): String = "privacy_info"
    private val args: PrivacyInfoFragmentArgs by navArgs()

    override fun onBackPressed() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same removal as onBackPressed, so a tap anywhere on the page closes it.
        view.setOnClickListener { parentFragmentManager.beginTransaction().remove(this).commit() }
        val file = args.file
        val tvAddTime = requireView().findViewById<TextView>(com.valvatec.R.id.info_add_time_value)
        // Both dates use the pattern yyyy-MM-dd HH:mm; the added time comes from sortTime and the
        // created time from dateTaken.
        tvAddTime.text = TimeUtils.formatDate(file.sortTime, "yyyy-MM-dd HH:mm")
        // Other subclasses match neither branch, leaving the shared key and value rows as the
        // layout defines them.
        when (file) {
            is PrivacyPhotoFile -> {
                val tvDimensionKey = requireView().findViewById<TextView>(com.valvatec.R.id.info_duration_key)
                tvDimensionKey.setText(R.string.dimension_)
                val tvDimensionValue = requireView().findViewById<TextView>(com.valvatec.R.id.info_duration_value)
                // The resolution string takes type and status as its two format arguments, in that
                // order.
                tvDimensionValue.text = getString(R.string.resolution, file.type, file.status)
            }
            is PrivacyVideoFile -> {
                val tvDimensionKey = requireView().findViewById<TextView>(com.valvatec.R.id.info_duration_key)
                tvDimensionKey.setText(R.string.duration_)
                val tvDimensionValue = requireView().findViewById<TextView>(com.valvatec.R.id.info_duration_value)
                // duration2 is read as milliseconds.
                tvDimensionValue.text = TimeUtils.formatDuration(file.duration2, TimeUnit.MILLISECONDS)
            }
        }
        val tvCreateTime = requireView().findViewById<TextView>(com.valvatec.R.id.info_create_time_value)
        tvCreateTime.text = TimeUtils.formatDate(file.dateTaken, "yyyy-MM-dd HH:mm")
        val tvSize = requireView().findViewById<TextView>(com.valvatec.R.id.info_size_value)
        // The size row formats the duration field as a file size.
        tvSize.text = FileSizeUtils.format(file.duration)
        val tvFileName = requireView().findViewById<TextView>(com.valvatec.R.id.info_name_value)
        tvFileName.text = file.name
        val tvFilePath = requireView().findViewById<TextView>(com.valvatec.R.id.info_path_value)
        tvFilePath.text = file.vaultPath
        val tvFileOriPath = requireView().findViewById<TextView>(com.valvatec.R.id.info_ori_path_value)
        tvFileOriPath.text = file.originalPath
    }
}
