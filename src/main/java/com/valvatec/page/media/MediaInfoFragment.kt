/*
 * Shows a details panel for one media file passed as a navigation argument, filling label and
 * value text views in the inflated layout. The file arrives through MediaInfoFragmentArgs and is
 * read once in onViewCreated, and each row is set from one field of the MediaFile. Pictures and
 * videos reuse the same duration row for different data. The panel closes by removing itself from
 * the parent fragment manager, either on back press or on a tap anywhere on its root view.
 */
package com.valvatec.page.media

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import app.util.FileSizeFormatter
import app.util.TimeFormatter
import com.valvatec.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.pojo.PictureFile
import com.valvatec.pojo.VideoFile
import java.util.concurrent.TimeUnit

class MediaInfoFragment : BaseFragment<BaseVM>() {
    override fun layoutId(): Int {
        return com.flatfish.video.privacy.R.layout.fragment_media_info
    }

    override fun pageName(): String {
        return "media_info"
    }

    /**
     * Removes this fragment directly through the parent fragment manager, so the panel disappears
     * in place.
     */
    override fun onBackPressed() {
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    private val args: MediaInfoFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }

        val mediaFile = args.mediaFile
        val addTimeKey = requireView().findViewById<TextView>(R.id.info_add_time_key)
        // The add-time rows are hidden for every media type, so only the remaining rows show.
        addTimeKey.visibility = View.GONE
        val addTimeValue = requireView().findViewById<TextView>(R.id.info_add_time_value)
        addTimeValue.visibility = View.GONE

        // The duration row is shared. A picture shows width by height under the dimension label,
        // and a video shows its duration read as milliseconds. Any other MediaFile subtype keeps
        // the layout's default text.
        if (mediaFile is PictureFile) {
            val durationKey = requireView().findViewById<TextView>(R.id.info_duration_key)
            durationKey.setText(com.flatfish.video.privacy.R.string.dimension_)
            val durationValue = requireView().findViewById<TextView>(R.id.info_duration_value)
            durationValue.text = getString(
                com.flatfish.video.privacy.R.string.resolution,
                mediaFile.width,
                mediaFile.height
            )
        } else if (mediaFile is VideoFile) {
            val durationKey = requireView().findViewById<TextView>(R.id.info_duration_key)
            durationKey.setText(com.flatfish.video.privacy.R.string.duration_)
            val durationValue = requireView().findViewById<TextView>(R.id.info_duration_value)
            durationValue.text = TimeFormatter.formatDuration(mediaFile.duration, TimeUnit.MILLISECONDS)
        }

        val createTimeValue = requireView().findViewById<TextView>(R.id.info_create_time_value)
        createTimeValue.text = TimeFormatter.formatDate(mediaFile.dateModified, "yyyy-MM-dd HH:mm")

        val sizeValue = requireView().findViewById<TextView>(R.id.info_size_value)
        sizeValue.text = FileSizeFormatter.format(mediaFile.size)

        // Splits the path after the last slash. For "/sdcard/DCIM/a.jpg" the index is 13, giving
        // the name "a.jpg" and the folder "/sdcard/DCIM/" with its trailing slash. A path with no
        // slash gives index 0, so the whole path becomes the name and the folder is empty.
        val lastIndexOf = mediaFile.path.lastIndexOf("/") + 1

        val nameValue = requireView().findViewById<TextView>(R.id.info_name_value)
        nameValue.text = mediaFile.path.substring(lastIndexOf)

        val pathValue = requireView().findViewById<TextView>(R.id.info_path_value)
        pathValue.text = mediaFile.path.substring(0, lastIndexOf)
    }
}
