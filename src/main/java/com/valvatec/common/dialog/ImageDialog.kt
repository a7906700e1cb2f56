/*
 * Shows a dialog with an optional image, title, description and up to two buttons, configured
 * through chained setters that only store values in fields. onSaveInstanceState writes the image
 * id and texts to a Bundle and onCreate reads them back when the fragment is recreated.
 * onActivityCreated then applies the fields to the inflated layout, hiding each element whose
 * value is missing. Either button dismisses the dialog before calling its callback with the
 * clicked view.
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
import com.valvatec.R

class ImageDialog : AppCompatDialogFragment() {

    /**
     * -1 means no image; onActivityCreated hides the ImageView in that case and shows it for any
     * other id.
     */
    var imageResId = -1
    var positiveText: String? = null
    var negativeText: String? = null
    var titleText: String? = null
    /**
     * Kept as CharSequence so styled text can be passed and is saved with putCharSequence rather
     * than putString.
     */
    var infoText: CharSequence? = null


    private var negativeCallback: ((View) -> Unit)? = null
    private var positiveCallback: ((View) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment has a Bundle; on first creation the values from the setters
        // are kept.
        savedInstanceState?.let {
            // The current field is the fallback, so a Bundle without the key leaves imageResId
            // unchanged.
            imageResId = it.getInt("image_res_id", imageResId)
            positiveText = it.getString("positive_text")
            negativeText = it.getString("negative_text")
            titleText = it.getString("title_text")
            infoText = it.getCharSequence("info_text")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("image_res_id", imageResId)
        outState.putString("positive_text", positiveText)
        outState.putString("negative_text", negativeText)
        outState.putString("title_text", titleText)
        outState.putCharSequence("info_text", infoText)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.flatfish.video.privacy.R.layout.dialog_guide_image, container)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null and empty text both hide the button, so a dialog built with no button texts shows
        // no buttons at all.
        if (negativeText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_negative).apply {
                visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.dialog_negative).apply {
                visibility = View.VISIBLE
                text = negativeText
            }
        }
        if (positiveText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_positive).apply {
                visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.dialog_positive).apply {
                visibility = View.VISIBLE
                text = positiveText
            }
        }

        // The title follows the same rule: null or empty hides it, anything else is shown.
        if (titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.title).text = titleText
        }
        if (imageResId != -1) {
            requireView().findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.image).setImageResource(imageResId)
        } else {
            requireView().findViewById<ImageView>(R.id.image).visibility = View.GONE
        }
        // Unlike the other elements the description is never hidden; a null infoText just leaves
        // it blank.
        requireView().findViewById<TextView>(R.id.description).text = infoText

    }

    /**
     * onViewCreated runs before onActivityCreated, so these listeners are attached even to buttons
     * that are hidden right after.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback cannot stop it
            // from closing.
            dismiss()
            positiveCallback?.invoke(it)
        }
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener {
            dismiss()

            negativeCallback?.invoke(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    fun setPositiveCallback(cb: (View) -> Unit): ImageDialog {
        positiveCallback = cb
        return this
    }

    fun setNegativeCallback(cb: (View) -> Unit): ImageDialog {
        negativeCallback = cb
        return this
    }

    fun setImage(@DrawableRes resId: Int): ImageDialog {
        this.imageResId = resId
        return this
    }

    fun setPositiveButton(text: String?): ImageDialog {
        this.positiveText = text
        return this
    }

    fun setNegativeButton(text: String?): ImageDialog {
        this.negativeText = text
        return this
    }


    fun setTitle(text: String?): ImageDialog {
        this.titleText = text
        return this
    }

    fun setInfo(text: CharSequence?): ImageDialog {
        this.infoText = text
        return this
    }

    /**
     * Sets the DialogFragment's isCancelable, controlling whether the back key and outside touches
     * close the dialog.
     */
    fun setCanCancel(cancelable: Boolean): ImageDialog {
        this.isCancelable = cancelable
        return this
    }


}
