/*
 * Shows a choice between two options, unhide at position 0 and delete at position 1, with a
 * confirm button and a cancel button. Title, info and confirm text are stored by setters and
 * copied into the view in onActivityCreated, which runs after onViewCreated, so they must be set
 * before the view is built. The radio listeners keep the two options exclusive and track the
 * chosen position. Confirming dismisses the dialog and passes that position to the click callback,
 * while cancelling only dismisses.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.flatfish.video.privacy.R

class SelectDialog : AppCompatDialogFragment() {
    var titleText: String? = null
    var infoText: String? = null
    var positiveText: String? = null
    /**
     * The chosen option: 0 for the unhide button and 1 for the delete button. It defaults to 0 to
     * match the button that starts checked.
     */
    var position = 0
    private var callback: ((view: View, position: Int) -> Unit)? = null
    private var checkCallback: ((view: View, position: Int) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_select, container)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_title).text = titleText
        // Null and empty info both hide the info line.
        if(infoText==null||infoText?.isEmpty() == true){
            requireView().findViewById<TextView>(R.id.dialog_info).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.dialog_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_info).text = infoText
        }
        // A null or empty text hides the confirm button entirely.
        if(positiveText==null||positiveText?.isEmpty() == true){
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.dialog_positive).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_positive).text = positiveText
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is checked before the listeners are attached, so no selection callback fires
        // for the default choice.
        requireView().findViewById<RadioButton>(R.id.radio_button_unhide).isChecked = true
        requireView().findViewById<RadioButton>(R.id.radio_button_unhide).setOnCheckedChangeListener { button, b ->  
            requireView().findViewById<RadioButton>(R.id.radio_button_delete).isChecked = !b
            position = 0
            checkCallback?.let {
                it(button, position)
            }
        }
        // Tapping delete: this listener unchecks unhide, whose listener then runs with b false,
        // sets position 0 and reports it. Control then returns here, sets position 1 and reports
        // again, so the last report and the stored position are both 1.
        requireView().findViewById<RadioButton>(R.id.radio_button_delete).setOnCheckedChangeListener { button, b ->
            requireView().findViewById<RadioButton>(R.id.radio_button_unhide).isChecked = !b
            position = 1
            checkCallback?.let {
                it(button, position)
            }
        }
        // Dismisses before calling back, and passes the clicked view and the last stored position.
        requireView().findViewById<TextView>(R.id.dialog_positive).setOnClickListener { clicked ->
            dismiss()
            callback?.let {
                it(clicked, position)
            }
        }
        requireView().findViewById<TextView>(R.id.dialog_negative).setOnClickListener {
            dismiss()
        }
    }

    fun setTitle(title:String?) = apply{
        titleText = title
    }

    fun setInfo(info:String?) = apply{
        infoText = info
    }

    fun setPositiveButton(text:String?) = apply{
        positiveText = text
    }

    fun setPositiveClick(click:((view: View, position:Int)->Unit)) = apply {
        callback = click
    }
    fun setSelectCallback(cb: ((view: View, position:Int)->Unit)) = apply { checkCallback = cb }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
