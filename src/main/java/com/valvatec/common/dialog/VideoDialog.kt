/*
 * Shows a dialog fragment with an optional title, an optional image loaded by Glide, a description
 * and up to two buttons, all configured through chained setters that each store a field and return
 * the same instance. The setters only record values; onActivityCreated copies them into the
 * inflated dialog_guide_video layout, so they must be called before the dialog is shown for their
 * values to appear. Texts and the image id are written to the saved-state bundle and read back in
 * onCreate, while the two click callbacks are held only in memory. Each button click dismisses the
 * dialog and then runs its callback, if one was set.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialogFragment
import com.flatfish.video.privacy.R
import com.bumptech.glide.Glide

/**
 * 图片弹出窗口
 */
class VideoDialog: AppCompatDialogFragment() {
    /**
     * Null or empty button text hides the matching button rather than showing a blank one.
     */
    private var positiveText: String? = null
    private var positiveCallback: ((v: View) -> Unit)? = null
    private var negativeText: String? = null
    private var negativeCallback: ((v: View) -> Unit)? = null
    private var titleText: String? = null
    private var infoText: CharSequence? = null
    /**
     * -1 means no image; any other value is treated as a drawable resource id and displayed.
     */
    private var videoResId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle is present only when the fragment is being recreated, so a freshly built
        // dialog keeps the values given to the setters; the keys match those written in
        // onSaveInstanceState.
        savedInstanceState?.let {
            positiveText = it.getString("positive_text")
            negativeText = it.getString("negative_text")
            titleText = it.getString("title_text")
            infoText = it.getCharSequence("info_text")
            // Passing the current value as the default keeps -1 when the key is missing.
            videoResId = it.getInt("video_res_id", videoResId)
        }
    }

    /**
     * The callbacks are not stored here, so after recreation the buttons still dismiss the dialog
     * but run no callback.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("positive_text", positiveText)
        outState.putString("negative_text", negativeText)
        outState.putString("title_text", titleText)
        outState.putCharSequence("info_text", infoText)
        outState.putInt("video_res_id", videoResId)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Each optional view is set to GONE or VISIBLE in both branches, so the layout's own
        // visibility never decides the result.
        if (negativeText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_negative).text = negativeText
        }

        if (positiveText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_positive).text = positiveText
        }

        if (titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title).text = titleText
        }

        // With the default -1 the image view is hidden and Glide is never called.
        if (videoResId != -1) {
            requireView().findViewById<ImageView>(R.id.image).visibility = View.VISIBLE

            Glide.with(this).load(videoResId).into(requireView().findViewById<ImageView>(R.id.image))
        } else {
            requireView().findViewById<ImageView>(R.id.image).visibility = View.GONE
        }

        // The description is set unconditionally, so a null infoText leaves it empty but still
        // visible.
        requireView().findViewById<TextView>(R.id.description).text = infoText
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_guide_video, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is dismissed first and the callback runs afterwards only if set, so a null
        // callback makes the button a plain close button.
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener {
            dismiss()
            positiveCallback?.invoke(it)
        }
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener {
            dismiss()
            negativeCallback?.invoke(it)
        }
    }


    fun setNegativeButton(text: String?): VideoDialog {
        this.negativeText = text
        return this
    }

    fun setNegativeCallback(cb: ((v: View) -> Unit)?): VideoDialog {
        this.negativeCallback = cb
        return this
    }

    fun setPositiveButton(text: String?): VideoDialog {
        this.positiveText = text
        return this
    }

    fun setPositiveCallback(cb: ((v: View) -> Unit)?): VideoDialog {
        this.positiveCallback = cb

        return this
    }

    fun setTitle(text: String?): VideoDialog {
        this.titleText = text
        return this
    }

    fun setInfo(text: CharSequence?): VideoDialog {
        this.infoText = text
        return this
    }

    /**
     * Any id other than -1 makes onActivityCreated show the image view and load this resource
     * through Glide.
     */
    fun setVideo(@DrawableRes resId: Int): VideoDialog {
        this.videoResId = resId
        return this
    }

    /**
     * Unlike the text setters, this changes the fragment's cancelable state at once instead of
     * storing a field for later binding.
     */
    fun setCanCancel(cancel: Boolean): VideoDialog {
        setCancelable(cancel)
        return this
    }
}
