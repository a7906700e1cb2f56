/*
 * Shows a text input dialog with a title, hint, preset content, an optional length limit and an
 * optional automatic soft keyboard, all set through chained setters that only store fields.
 * onViewCreated wires the buttons and a watcher that enables the positive button only while the
 * input is non-empty; onActivityCreated, which runs afterwards, copies non-empty fields onto the
 * views. onResume schedules the keyboard when it was requested. The positive callback receives the
 * dialog and the entered text, so with autoDismiss off it can close the dialog itself once the
 * text is accepted.
 */
package com.valvatec.common.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatEditText
import com.valvatec.R

class InputDialog : AppCompatDialogFragment() {


    /**
     * When false, a positive click leaves the dialog open, and the callback decides whether to
     * call dismiss.
     */
    private var autoDismiss = true
    private var showKeyboard = false
    var contentHint: String? = null
    var contentText: String? = null
    var titleText: String? = null
    /**
     * When set, it replaces the EditText's whole filter array; null leaves the layout's filters in
     * place.
     */
    var inputFilter: Array<InputFilter>? = null


    private var negativeCallback: (() -> Unit)? = null
    private var positiveCallback: ((InputDialog, String) -> Unit)? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.flatfish.video.privacy.R.layout.dialog_input, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The watcher already exists here, so preset non-empty content fires afterTextChanged and
        // enables the positive button.
        if (!contentText.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.dialog_input).setText(contentText)
        }
        if (!contentHint.isNullOrEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.dialog_input).hint = contentHint
        }
        if (!titleText.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.dialog_title).text = titleText
        }
        inputFilter?.let {
            requireView().findViewById<AppCompatEditText>(R.id.dialog_input).filters = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the keyboard is requested again each time the dialog comes back
        // to the foreground.
        if(showKeyboard){
            showKeyboard()
        }
    }

    private fun showKeyboard(){
        // The work runs 500 ms later on the view's handler; context?.let skips it if the fragment
        // has been detached by then.
        requireView().findViewById<AppCompatEditText>(R.id.dialog_input).postDelayed({
            context?.let { context1 ->
                requireView().findViewById<AppCompatEditText>(R.id.dialog_input).isFocusable = true
                requireView().findViewById<AppCompatEditText>(R.id.dialog_input).isFocusableInTouchMode = true
                requireView().findViewById<AppCompatEditText>(R.id.dialog_input).requestFocus()

                (context1.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                    requireView().findViewById<AppCompatEditText>(R.id.dialog_input),
                    0
                )
            }
        }, 500)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts disabled, so an empty field cannot be confirmed; text made only of spaces still
        // counts as non-empty.
        requireView().findViewById<TextView>(R.id.dialog_positive).isEnabled = false
        requireView().findViewById<AppCompatEditText>(R.id.dialog_input)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // TextUtils.isEmpty treats null and zero length alike, so clearing the field
                    // disables the button again.
                    requireView().findViewById<TextView>(R.id.dialog_positive).isEnabled =
                        !TextUtils.isEmpty(s)
                }

            })
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener {
            if (autoDismiss) {
                dismiss()
            }
            // The text is read after the optional dismiss, inside the same click, and passed
            // unchanged without trimming.
            positiveCallback?.invoke(
                this,
                requireView().findViewById<AppCompatEditText>(R.id.dialog_input).text.toString()
            )
        }
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener {
            // The negative button closes the dialog regardless of autoDismiss.
            dismiss()
            negativeCallback?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    fun setPositiveCallback(cb: (InputDialog, String) -> Unit): InputDialog {
        positiveCallback = cb
        return this
    }

    fun setTitle(text: String?): InputDialog {
        titleText = text
        return this
    }

    fun setNegativeCallback(cb: () -> Unit): InputDialog {
        negativeCallback = cb
        return this
    }

    fun setContent(text: String?): InputDialog {
        contentText = text
        return this
    }

    fun setHint(text: String?): InputDialog {
        contentHint = text
        return this
    }

    fun setAutoDismiss(dismiss: Boolean): InputDialog {
        this.autoDismiss = dismiss
        return this
    }

    fun setInputLimit(limit: Int): InputDialog {
        // Example: setInputLimit(32) installs a LengthFilter of 32, which cuts typed or pasted
        // text to 32 chars.
        this.inputFilter = arrayOf(InputFilter.LengthFilter(limit))
        return this
    }

    fun setShowKeyboard(show:Boolean):InputDialog{
        this.showKeyboard = show
        return this
    }


}
