/*
 * Shows a guide dialog whose tip is rendered from an HTML string resource, with an optional
 * checkbox and a positive button. Callers configure it through chained setters before showing it,
 * and onActivityCreated applies checkBoxVisible once the view exists. Pressing the positive button
 * dismisses the dialog and hands the checkbox state to the positive callback.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.text.HtmlCompat
import com.valvatec.R

class ForgetPWGuideDialog : AppCompatDialogFragment() {

    /**
     * Read only in onActivityCreated, so a value set through setNoPromptVisible must be in place
     * before the view is built.
     */
    var checkBoxVisible = true


    private var negativeCallback: ((ForgetPWGuideDialog) -> Unit)? = null
    private var positiveCallback: ((ForgetPWGuideDialog, Boolean) -> Unit)? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.flatfish.video.privacy.R.layout.dialog_forget_pw_guide, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).apply {
            visibility = if (checkBoxVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // FROM_HTML_MODE_COMPACT turns the resource's markup into styled text, with block elements
        // separated by single line breaks.
        requireView().findViewById<TextView>(R.id.text_forget_pw_guide_tip).text = HtmlCompat.fromHtml(getString(com.flatfish.video.privacy.R.string.forget_pw_guide_tip), HtmlCompat.FROM_HTML_MODE_COMPACT)

        requireView().findViewById<TextView>(R.id.button_positive).setOnClickListener {
            dismiss()
            // The dialog is dismissed first, then the callback gets the dialog itself plus whether
            // the checkbox was ticked at the moment of the click.
            positiveCallback?.invoke(
                this,
                requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked
            )
        }

        // CheckedTextView does not toggle on its own when tapped, so the listener flips isChecked
        // by hand.
        requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked =
                !requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun setPositiveCallback(cb: (ForgetPWGuideDialog, Boolean) -> Unit): ForgetPWGuideDialog {
        positiveCallback = cb
        return this
    }


    fun setNegativeCallback(cb: (ForgetPWGuideDialog) -> Unit): ForgetPWGuideDialog {
        negativeCallback = cb
        return this
    }

    fun setNoPromptVisible(visible: Boolean): ForgetPWGuideDialog {
        checkBoxVisible = visible
        return this
    }

    /**
     * Sets the DialogFragment's isCancelable, which decides whether the back key and touches
     * outside the dialog close it.
     */
    fun enableCancelable(cancelable: Boolean): ForgetPWGuideDialog {
        isCancelable = cancelable
        return this
    }
}
