/*
 * Builds a warning dialog fragment from chained setters: a title, content text with an optional
 * colour, an info line, an optional checkbox and up to two buttons. The setters only store fields;
 * onActivityCreated, which runs after onViewCreated has attached the click listeners, copies them
 * into the dialog_warning layout. The texts, the colour, the checkbox state and the cancelable
 * flag survive recreation through the saved-state bundle, while the three callbacks stay in memory
 * only. Button clicks dismiss the dialog before running their callback; checkbox clicks flip the
 * tick, record it in checked and report it to the listener.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDialogFragment
import com.flatfish.video.privacy.R

/**
 * 弹出窗口
 */
class WarnDialog : AppCompatDialogFragment() {
    private var positiveText: String? = null
    private var positiveCallback: ((v: View) -> Unit)? = null
    private var negativeText: String? = null
    private var negativeCallback: ((v: View) -> Unit)? = null
    private var titleText: String? = null
    private var contentText: CharSequence? = null
    /**
     * Null means the layout's own text colour is left unchanged.
     */
    @ColorInt private var contentColor: Int? = null
    private var infoText: String? = null
    private var checkBoxText: String? = null
    /**
     * Holds the current tick so callers can read it through isChecked, including from a button
     * callback after the dialog is dismissed.
     */
    private var checked = false
    private var checkedChangeCallback: ((v: View, c: Boolean) -> Unit)? = null
    /**
     * Kept apart from the fragment's isCancelable so it can be saved and re-applied in
     * onViewCreated.
     */
    private var cancelable = false

    /**
     * Returns the last recorded tick, set either by setChecked, by restored state or by a click on
     * the checkbox.
     */
    fun isChecked() = checked

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            positiveText = it.getString("positive_text")
            negativeText = it.getString("negative_text")
            titleText = it.getString("title_text")
            contentText = it.getCharSequence("content_text")
            // containsKey separates a colour that was never set from a real one; without it getInt
            // would return its default for a missing key and that value would be applied as a
            // colour.
            contentColor = if (it.containsKey("content_color")) it.getInt("content_color") else null
            infoText = it.getString("info_text")
            checkBoxText = it.getString("checkbox_text")
            // getBoolean returns false for a missing key, which matches the field defaults.
            checked = it.getBoolean("checked")
            cancelable = it.getBoolean("cancelable")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("positive_text", positiveText)
        outState.putString("negative_text", negativeText)
        outState.putString("title_text", titleText)
        outState.putCharSequence("content_text", contentText)
        // The key is written only when a colour is set, which is what the containsKey check in
        // onCreate relies on.
        contentColor?.let { outState.putInt("content_color", it) }
        outState.putString("info_text", infoText)
        outState.putString("checkbox_text", checkBoxText)
        outState.putBoolean("checked", checked)
        outState.putBoolean("cancelable", cancelable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (positiveText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_positive).text = positiveText
        }
        if (negativeText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_negative).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_negative).text = negativeText
        }

        // Unlike the other texts, the title is never hidden; a null title only leaves the view
        // empty.
        requireView().findViewById<TextView>(R.id.dialog_title).text = titleText

        requireView().findViewById<TextView>(R.id.dialog_content).text = contentText
        // setTextColor runs only when a colour was given, otherwise the layout colour stays.
        contentColor?.also {
            requireView().findViewById<TextView>(R.id.dialog_content).setTextColor(it)
        }

        if (infoText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_info).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.dialog_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_info).text = infoText
        }

        if (checkBoxText.isNullOrEmpty()) {
            requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).visibility = View.GONE
        } else {
            requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).visibility = View.VISIBLE
            requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).text = checkBoxText
        }
        // The tick is applied even when the checkbox is hidden, so the view matches whatever
        // setChecked or restored state put in checked.
        requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked = checked
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_warning, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog is dismissed before the callback runs; isChecked still returns the last tick,
        // so a callback can read the checkbox choice.
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener {
            dismiss()
            positiveCallback?.invoke(it)
        }
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener {
            dismiss()
            negativeCallback?.invoke(it)
        }
        // CheckedTextView does not toggle on click by itself, so the listener flips it, copies the
        // new state into checked and passes it to the callback; starting unticked, one click sets
        // checked to true and the listener receives true.
        requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked =
                !requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked
            checked = requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked

            checkedChangeCallback?.invoke(it, requireView().findViewById<CheckedTextView>(R.id.dialog_checkbox).isChecked)
        }
        // Applying the stored flag here lets a value restored in onCreate take effect after
        // recreation.
        isCancelable = cancelable
    }

    fun setNegativeButton(text: String?): WarnDialog {
        this.negativeText = text
        return this
    }

    fun setNegativeClick(click: ((v: View) -> Unit)?): WarnDialog {
        this.negativeCallback = click
        return this
    }

    fun setPositiveButton(text: String?): WarnDialog {
        this.positiveText = text
        return this
    }

    fun setPositiveClick(click: ((v: View) -> Unit)?): WarnDialog {
        this.positiveCallback = click
        return this
    }

    fun setTitle(text: String?): WarnDialog {
        this.titleText = text
        return this
    }

    fun setContent(text: CharSequence?): WarnDialog {
        this.contentText = text

        return this
    }

    /**
     * The colour is applied in onActivityCreated and is also written to the saved state.
     */
    fun setContentColor(@ColorInt contentColor: Int): WarnDialog {
        this.contentColor = contentColor
        return this
    }

    fun setInfo(text: String?): WarnDialog {
        this.infoText = text
        return this
    }

    fun setCheckboxText(text: String?): WarnDialog {
        this.checkBoxText = text
        return this
    }

    /**
     * Sets the initial tick; it is pushed to the view in onActivityCreated and later checkbox
     * clicks overwrite it.
     */
    fun setChecked(isChecked: Boolean): WarnDialog {
        this.checked = isChecked
        return this
    }

    fun setCheckChangeListener(checkedChangeCallback: ((v: View, c: Boolean) -> Unit)?): WarnDialog {
        this.checkedChangeCallback = checkedChangeCallback
        return this
    }

    /**
     * Updates the fragment at once and also stores the flag so onSaveInstanceState can keep it
     * across recreation.
     */
    fun setCanCancel(able: Boolean): WarnDialog {
        cancelable = able
        isCancelable = able
        return this
    }
}
