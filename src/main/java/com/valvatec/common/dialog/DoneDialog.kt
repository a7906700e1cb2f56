/*
 * Shows a one-button dialog fragment with an optional title and icon. The chained setters store
 * values in plain fields, and onViewCreated reads them to fill dialog_done, so they take effect
 * only when called before the view is created. The button hands the dialog to the callback and
 * dismisses it unless the callback returns false.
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
import com.valvatec.R as PrivacyR

class DoneDialog : AppCompatDialogFragment() {

    private var textTitle: String? = null
    /**
     * -1 means no icon was set, so the layout's own image stays.
     */
    private var iconResId = -1
    private var callback: ((DoneDialog) -> Boolean)? = null

    fun setTitle(title: String): DoneDialog {
        this.textTitle = title
        return this
    }

    fun setIcon(@DrawableRes icon: Int): DoneDialog {
        this.iconResId = icon
        return this
    }

    fun setDoneClick(cb: (DoneDialog) -> Boolean): DoneDialog {
        this.callback = cb
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_done, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (textTitle != null) {
            requireView().findViewById<TextView>(PrivacyR.id.dialog_title_done).visibility = View.VISIBLE
            requireView().findViewById<TextView>(PrivacyR.id.dialog_title_done).text = textTitle
        } else {
            // Without a title, the title view is hidden instead of showing empty text.
            requireView().findViewById<TextView>(PrivacyR.id.dialog_title_done).visibility = View.GONE
        }

        if (iconResId != -1) {
            requireView().findViewById<ImageView>(PrivacyR.id.dialog_icon_done).setImageResource(iconResId)
        }

        requireView().findViewById<TextView>(PrivacyR.id.dialog_button).setOnClickListener {
            val cb = callback
            // With no callback the dialog closes at once; a callback that returns false keeps it
            // open.
            if (cb == null || cb.invoke(this)) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
