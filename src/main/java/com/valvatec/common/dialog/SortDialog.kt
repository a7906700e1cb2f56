/*
 * Shows eight sort options as image views and marks the one that matches the sort type stored in
 * SettingsPrefs. getIdFromType and getTypeFromId map types 0 to 7 to view ids in pairs. Odd types
 * use down icons and even types use up icons. Choosing a different option swaps the selected icon,
 * saves the new type, notifies the callback and dismisses the dialog.
 */
package com.valvatec.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatDialogFragment

import com.flatfish.video.privacy.R

import app.breakin.alert.SettingsPrefs

class SortDialog : AppCompatDialogFragment() {
    private var sortTypeSelectCallback: ((type:Int)->Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_sort, container)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val group = view as ViewGroup
        val type = SettingsPrefs.INSTANCE.getSortType(requireContext())
        // Starts at index 1, so the first child is never treated as an option, and only ImageView
        // children are wired up.
        for(i in 1..group.childCount-1){
            val child = group.getChildAt(i)
            if(child is ImageView){
                // Each option view carries its sort type in its tag
                child.tag = getTypeFromId(child.id)
                // The option for the stored type gets the selected icon, while the others keep the
                // icon from the layout.
                if(child.tag is Int && type == child.tag as Int){
                    child.setImageResource(getSelectResource(type))
                }
                child.setOnClickListener {
                    val id = it.tag as Int
                    // Reads the saved type again on every click instead of using the value from
                    // when the dialog was created.
                    val curType = SettingsPrefs.INSTANCE.getSortType(requireContext())
                    // Clicking the option that is already selected does nothing and leaves the
                    // dialog open.
                    if(id!=curType) {
                        // For example, switching from type 3 to type 4 sets name_down back to
                        // ic_down and gives size_up ic_up_select.
                        group.findViewById<ImageView>(getIdFromType(curType)).setImageResource(getNormalResource(curType))
                        (it as ImageView).setImageResource(getSelectResource(id))
                        SettingsPrefs.INSTANCE.setSortType(requireContext(),id)
                        sortTypeSelectCallback?.invoke(id)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Throws for any type outside 0 to 7, so a stored value out of range fails here when an option
     * is clicked.
     */
    private fun getIdFromType(type:Int):Int = when(type){
        0 -> R.id.add_up
        1 -> R.id.add_down
        2 -> R.id.name_up
        3 -> R.id.name_down
        4 -> R.id.size_up
        5 -> R.id.size_down
        6 -> R.id.create_up
        7 -> R.id.create_down
        else -> throw IllegalStateException("no support type")
    }

    private fun getTypeFromId(id:Int):Int = when(id){
        R.id.add_up -> 0
        R.id.add_down -> 1
        R.id.name_up -> 2
        R.id.name_down -> 3
        R.id.size_up -> 4
        R.id.size_down -> 5
        R.id.create_up -> 6
        R.id.create_down -> 7
        else -> throw IllegalStateException("no support id")
    }

    private fun getNormalResource(type:Int):Int = when(type){
        1,3,5,7 -> R.drawable.ic_down
        else -> R.drawable.ic_up
    }

    private fun getSelectResource(type:Int):Int = when(type){
        1,3,5,7 -> R.drawable.ic_down_select
        else -> R.drawable.ic_up_select
    }

    /**
     * Passing null, or no argument, clears the callback.
     */
    fun setSelectCallback(cb: ((type:Int)->Unit)? = null)= apply{
        sortTypeSelectCallback = cb
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
