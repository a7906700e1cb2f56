/*
 * Shows a loading layout with a title taken from setTitle. The title is kept in a field and copied
 * into the title view once the view exists, so setTitle only takes effect if it is called before
 * the dialog's view is created. It returns the dialog so calls can be chained.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.flatfish.video.privacy.R

class LoadingDialog : AppCompatDialogFragment() {
    private var titleText: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_loading, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.dialog_title).text = titleText
    }

    fun setTitle(title:String?): LoadingDialog{
        titleText = title
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
