/*
 * Shows a rate prompt with two buttons. Each button dismisses the dialog first and then runs its
 * optional callback with the dialog. The callbacks are stored by chained setters and read at click
 * time, so they can be set at any point before a click. The image is loaded with Glide in
 * onActivityCreated, after the view exists.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.flatfish.video.privacy.R

import com.bumptech.glide.Glide

class RateDialog : AppCompatDialogFragment() {
    private var positiveCallback: ((dialog:RateDialog)->Unit)? = null
    private var negativeCallback: ((dialog:RateDialog)->Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_rate_vault, container)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Glide.with(this).load(R.drawable.rate).into(requireView().findViewById<ImageView>(R.id.image))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.button_rate_us).
        setOnClickListener {
            dismiss()
            // The callback receives a dialog that has already been dismissed, so it should not
            // rely on the dialog still being on screen.
            positiveCallback?.let { it(this) }
        }
        requireView().findViewById<TextView>(R.id.button_feedback).
        setOnClickListener {
            dismiss()
            negativeCallback?.let { it(this) }
        }
    }

    fun setPositiveCallback(cb: ((dialog:RateDialog)->Unit)) = apply {
        positiveCallback = cb
    }

    fun setNegativeCallback(cb: ((dialog:RateDialog)->Unit)) = apply {
        negativeCallback = cb
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
