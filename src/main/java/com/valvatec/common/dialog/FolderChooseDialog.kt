/*
 * Presents folders in a bottom sheet and reports the chosen folder's name. onCreate obtains
 * FolderChooseVM through VMFactory and registers it as a lifecycle observer. onActivityCreated
 * then loads data, and onViewCreated binds a RecyclerBinding adapter with a new-folder header to
 * the view model under string keys. Row clicks and the view model's "_event_confirm" event both go
 * through confirm, which passes the name to the select callback. Errors arrive as string resource
 * ids and show as toasts.
 */
package com.valvatec.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import app.display.DisplayItem
import app.analytics.EventLogger
import com.flatfish.video.privacy.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R as PrivacyR
import com.valvatec.common.ui.VMFactory
import com.valvatec.pojo.PrivacyFolder

class FolderChooseDialog : BottomSheetDialogFragment() {

    /**
     * Returning true lets confirm dismiss the sheet; returning false keeps it open.
     */
    private var selectCallback: ((FolderChooseDialog, String) -> Boolean)? = null
    private lateinit var vm: FolderChooseVM

    fun setSelectCallback(callback: (FolderChooseDialog, String) -> Boolean): FolderChooseDialog {
        this.selectCallback = callback
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreate, so the lateinit vm is already set.
        vm.loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        vm =
            ViewModelProviders.of(this, VMFactory(context)).get(FolderChooseVM::class.java)
        lifecycle.addObserver(vm)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bsd = super.onCreateDialog(savedInstanceState)
        // The design_bottom_sheet view is looked up only once the dialog shows, and its peek
        // height is set then, so the collapsed sheet shows that much of the list.
        bsd.setOnShowListener {
            BottomSheetBehavior.from<View>(
                bsd.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            ).peekHeight =
                resources.getDimensionPixelSize(R.dimen.qb_px_500)
        }
        return bsd
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_folder_choose, container, false)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val builder = RecyclerBinding.Builder()
        builder.setLayoutManager(LinearLayoutManager(requireContext()))
        builder.setRecyclerView(requireView().findViewById<RecyclerView>(PrivacyR.id.recycler_view))

        builder.setHeader(object : DisplayItem() {
            override fun createView(parent: ViewGroup): View? {
                val view = LayoutInflater.from(context)
                    .inflate(
                        R.layout.layout_choose_folder_item,
                        parent,
                        false
                    )

                // This id reaches the view model as the action id, because ClickBinder's listener
                // passes view.id to performAction on each tap of the header.
                view.id = R.id.layout
                view.findViewById<TextView>(PrivacyR.id.folder_title).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.colorPrimary)
                )
                view.findViewById<TextView>(PrivacyR.id.folder_title).setText(R.string.new_folder)
                view.findViewById<ImageView>(PrivacyR.id.folder_cover).setImageResource(R.drawable.ic_folder_new)
                vm.bindViewEvent("_click", view, ClickBinder)
                return view
            }
        }, true)

        // Folder rows reuse the header's layout and are filled by FolderBinder.
        builder.addItemTypeWithoutTeller(
            R.layout.layout_choose_folder_item,
            null,
            FolderBinder
        )

        builder.setClickListener(object :
            RecyclerBinding.OnItemClickListener<PrivacyFolder> {
            override fun onClick(
                view: View,
                folder: PrivacyFolder,
                position: Int
            ) {
                // Picking an existing folder logs the "exist" choice before confirming its name.
                EventLogger.INSTANCE.logCameraHide("exist")
                confirm(folder.name)
            }
        })

        vm.bind("_data", builder.build())
        vm.bindVmEventHandler("_error", object :
            BaseViewModel.ViewModelEventHandler<Int> {
            override fun handle(integer: Int) {
                // The payload is a string resource id, so makeText looks up the text.
                Toast.makeText(context, integer, Toast.LENGTH_LONG).show()
            }

        })
        // The view model can end the choice itself with a name it supplies, using the same path as
        // a row click.
        vm.bindVmEventHandler(
            "_event_confirm",
            object : BaseViewModel.ViewModelEventHandler<String> {
                override fun handle(s: String) {
                    confirm(s)
                }
            })

        vm.bindVmEventHandler("_add", object :
            BaseViewModel.ViewModelEventHandler<String> {
            override fun handle(from: String) {
                // Auto-dismiss is off, so a rejected name keeps the input open and the dialog
                // closes only when createFolder returns true. The "_add" payload is passed to
                // createFolder unchanged.
                InputDialog()
                    .setTitle(getString(R.string.new_folder))
                    .setHint(getString(R.string.folder_name))
                    .setInputLimit(32)
                    .setAutoDismiss(false)
                    .setPositiveCallback { dialog, s ->
                        if (vm.createFolder(s, from)) {
                            dialog.dismiss()
                        }
                    }
                    .show(childFragmentManager, "dialog")
            }
        })


    }

    private fun confirm(name: String) {
        val cb = selectCallback
        // With no callback the sheet closes at once.
        if (cb == null || cb.invoke(this, name)) {
            dismiss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
