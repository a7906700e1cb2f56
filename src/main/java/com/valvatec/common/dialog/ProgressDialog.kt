/*
 * Shows a progress dialog that the user cannot cancel, with an optional title, info text, a
 * progress bar and an action button. Each setter stores its value in a field and also pushes it
 * into the view when the view already exists. So callers can configure the dialog before showing
 * it and update it while it is shown, and onViewCreated copies every stored field into the new
 * view. A max of 0 means progress is unknown: the bar turns indeterminate and the numeric text is
 * hidden. The button runs the optional callback and dismisses only when it returns true, or always
 * when no callback is set.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.flatfish.video.privacy.R

class ProgressDialog : AppCompatDialogFragment() {

    private var textTitle: String? = null
    private var textInfo: String? = null
    /**
     * Zero means indeterminate; any other value becomes the bar's max and makes the numeric
     * progress text visible.
     */
    private var progressMax = 0
    private var progressValue = 0
    private var noAction = false
    /**
     * Decides on a button click whether to close: returning true dismisses, returning false keeps
     * the dialog open.
     */
    private var callback: ((dialog:ProgressDialog)->Boolean)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close the dialog, so it closes through the
        // button or an explicit dismiss call.
        isCancelable = false
        textTitle?.let {
            requireView().findViewById<TextView>(R.id.dialog_title).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_title).text = textTitle
        } ?: run {
            requireView().findViewById<TextView>(R.id.dialog_title).visibility = View.GONE
        }
        textInfo?.let {
            requireView().findViewById<TextView>(R.id.text_process_info).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_process_info).text = textInfo
        } ?: run {
            requireView().findViewById<TextView>(R.id.text_process_info).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.dialog_button).visibility = if(!noAction)View.VISIBLE else View.GONE
        requireView().findViewById<ProgressBar>(R.id.progress_horizontal).progress = progressValue
        requireView().findViewById<ProgressBar>(R.id.progress_horizontal).max = progressMax
        // For example, progressMax 0 gives an indeterminate bar and an invisible progress text,
        // while progressMax 100 gives a determinate bar with the text shown.
        requireView().findViewById<ProgressBar>(R.id.progress_horizontal).isIndeterminate = progressMax==0
        requireView().findViewById<TextView>(R.id.text_progress).visibility = if(progressMax==0)View.INVISIBLE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.text_progress).text = getString(R.string.extra, progressValue, progressMax)
        requireView().findViewById<TextView>(R.id.dialog_button).setOnClickListener {
            callback?.let {
                if (it(this))dismiss()
            } ?: run { dismiss() }
        }
    }

    fun setTitle(title:String?) = apply{
        textTitle = title
        view?.findViewById<TextView>(R.id.dialog_title)?.let {
            it.visibility = if(title==null)View.GONE else View.VISIBLE
            it.text = title
        }
    }

    /**
     * On a live view only the text changes, because visibility is decided in onViewCreated. Info
     * set after the view was built with null info stays hidden.
     */
    fun setInfo(info:String?) = apply{
        textInfo = info
        view?.findViewById<TextView>(R.id.text_process_info)?.let {
            it.text = info
        }
    }

    /**
     * Resets progress to 0 because a new maximum starts a new run; for example, setMax(50) after
     * progress 30 shows 0 against 50.
     */
    fun setMax(max:Int) = apply{
        progressValue = 0
        progressMax = max
        view?.findViewById<ProgressBar>(R.id.progress_horizontal)?.let {
            it.progress = progressValue
            it.max = progressMax
            it.isIndeterminate = progressMax==0
        }
        view?.findViewById<TextView>(R.id.text_progress)?.let {
            it.visibility = if(progressMax==0)View.INVISIBLE else View.VISIBLE
            it.text = getString(R.string.extra, progressValue, progressMax)
        }
    }

    /**
     * Returns Unit, unlike the other setters, so it ends a chain. The text is formatted with the
     * current progressMax.
     */
    fun setProgress(p:Int) {
        progressValue = p
        view?.findViewById<ProgressBar>(R.id.progress_horizontal)?.let {
            it.progress = progressValue
        }
        view?.findViewById<TextView>(R.id.text_progress)?.let {
            it.text = getString(R.string.extra, progressValue, progressMax)
        }
    }

    fun max() = progressMax

    fun noAction(na:Boolean) = apply {
        noAction = na
        view?.findViewById<TextView>(R.id.dialog_button)?.let {
            it.visibility = if(noAction)View.GONE else View.VISIBLE
        }
    }

    fun setCancelClick(cb:((dialog:ProgressDialog)->Boolean)) = apply{ callback = cb }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
