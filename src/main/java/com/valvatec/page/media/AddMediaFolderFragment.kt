/*
 * Shows the media folders loaded through a shared view model as a list, and lets the user open one
 * folder or select several and confirm them. The fragment mostly wires views to its view model:
 * keyed bindings feed the list and the toolbar title, and named view-model events call back here
 * to refresh rows, the select-all icon, the confirm button, the empty header and selection mode.
 * Selection mode lives in the view model's mSelectModel flag, and setSelectModel keeps the
 * toolbar, edit bar and list in step with it. On confirm, the files carried by the event are
 * posted on LiveEventBus and the fragment navigates away.
 */
package com.valvatec.page.media

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R
import com.valvatec.common.dialog.FolderChooseDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.MediaFolder
import app.model.MediaGroup
import app.model.MediaList
import app.binding.RecyclerBinding
import app.binding.ViewBinder
import app.display.DisplayItem
import binding.support.core.event.ViewEventBindable
import com.jeremyliao.liveeventbus.LiveEventBus

class AddMediaFolderFragment : BaseFragment<AddMediaFolderVM>() {
    /**
     * type picks the empty-list message, and name decides which confirm path runs.
     */
    private val args: AddMediaFolderFragmentArgs by navArgs()

    override fun layoutId(): Int {
        return R.layout.fragment_add_media
    }

    override fun pageName(): String {
        return "media_folder"
    }

    /**
     * Header for an empty list, built on first use from getRecycleViewBinding, so it is inflated
     * once per fragment instance.
     */
    private val emptyHeader by lazy {
        object : DisplayItem() {
            override fun createView(parent: ViewGroup): View {
                val view = LayoutInflater.from(context).inflate(R.layout.layout_empty, parent, false)
                val textView = view.findViewById<TextView>(R.id.text)
                // Puts the empty-box image above the text; the zeros leave the other three sides
                // without a drawable.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.img_empty_box, 0, 0)
                // type 1 lists videos, type 2 lists photos
                textView.text = when (args.type) {
                    1 -> context!!.getString(R.string.video_not_found)
                    2 -> context!!.getString(R.string.photo_not_found)
                    else -> context!!.getString(R.string.media_not_found)
                }
                return view
            }

        }
    }

    /**
     * Each row shows the folder name, its file count and a cover taken from the path of the
     * folder's first file.
     */
    private fun getRecycleViewBinding(): RecyclerBinding {
        return RecyclerBinding.Builder().run {
            setRecyclerView(requireView().findViewById(R.id.recycler_view))
            setHeader(emptyHeader, true)
            addItemTypeWithoutTeller(R.layout.layout_album_folder_item,
                null,
                object : RecyclerBinding.ItemBinder<MediaFolder> {
                    override fun bind(recyclerView: RecyclerView, binder: RecyclerBinding.ViewSetter, item: MediaFolder, position: Int) {
                        binder.setValue(R.id.text_add_media_folder_title, item.name)
                        binder.setValue(R.id.text_add_media_folder_count, item.fileCount.toString())
                        binder.setValue(R.id.image_add_media_folder_cover, item.files[0].path)
                        // The checkbox shows the view model's selection state only in selection
                        // mode and is GONE otherwise, so the full rebind in setSelectModel shows
                        // or hides it on every row.
                        if (vm().mSelectModel) {
                            binder.getView<View>(R.id.checkbox_add_media_folder).visibility = View.VISIBLE
                            binder.setValue(R.id.checkbox_add_media_folder, vm().isSelect(item))
                        } else {
                            binder.getView<CheckBox>(R.id.checkbox_add_media_folder).visibility = View.GONE
                        }
                    }

                })
            setLongClickListener(object : RecyclerBinding.OnItemLongClickListener<MediaFolder> {
                override fun onLongClick(v: View, item: MediaFolder, position: Int): Boolean {
                    // A long press in selection mode returns false and leaves the press unhandled;
                    // otherwise it enters selection mode and selects the pressed row.
                    return if (vm().mSelectModel)
                        false
                    else {
                        // setSelectModel clears the selection, so the toggle must come after it or
                        // the pressed row would be unselected again.
                        setSelectModel(true)
                        vm().toggle(position)
                        true
                    }
                }

            })
            setClickListener(object : RecyclerBinding.OnItemClickListener<MediaFolder> {
                override fun onClick(v: View, item: MediaFolder, position: Int) {
                    if (vm().mSelectModel) {
                        vm().toggle(position)
                    } else {
                        // Outside selection mode, a tap opens the folder by its list position and
                        // passes name and type on unchanged.
                        navigate(
                            R.id.action_addMediaFolderFragment_to_addMediaFragment,
                            AddMediaFragmentArgs(args.name, position, args.type).toBundle(),
                            R.id.addMediaFolderFragment
                        )
                    }

                }

            })
            build()
        }
    }


    private fun loadData() {
        // The shared ShareMediaVM and the media type are handed to the view model, which does the
        // loading.
        vm().loadData(getShareVm(ShareMediaVM::class.java), args.type)
    }

    /**
     * Both entering and leaving clear the selection, so every switch starts with nothing selected.
     */
    private fun setSelectModel(model: Boolean) {
        vm().mSelectModel = model
        vm().clearSelect()
        if (model) {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .findMenuItem(R.id.action_menu_select_all)
                .setIcon(R.drawable.ic_check)
        } else
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .findMenuItem(R.id.action_menu_select_all)
                .setIcon(R.drawable.ic_select_files)
        // A full rebind is needed because every row's checkbox visibility depends on the mode.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.let { it.adapter?.notifyDataSetChanged() }
        requireView().findViewById<FrameLayout>(R.id.layout_edit)
            .visibility = if (model) View.VISIBLE else View.GONE
        // Right after clearSelect the confirm text shows a selected count of 0 against the total
        // count.
        if (model) {
            val confirmButton = requireView().findViewById<Button>(R.id.button_confirm)
            confirmButton.text =
                getString(R.string.confirm_extra, vm().selectCount(), vm().count())
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.ic_close)
        } else {
            requireView().findViewById<Toolbar>(R.id.toolbar)
                .setNavigationIcon(R.drawable.ic_arrow_back)
            requireView().findViewById<Button>(R.id.button_confirm)
                .setText(R.string.action_confirm)
        }
    }

    /**
     * onActivityCreated runs after onViewCreated, so the keys and event handlers are already bound
     * when loading starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    /**
     * Back first leaves selection mode; only a second back leaves the page.
     */
    override fun onBackPressed() {
        if (vm().mSelectModel) {
            setSelectModel(false)
        } else
            super.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Toolbar menu clicks send the item id to the view model under "_event_data", and the view
        // model decides what each id does.
        vm().bindViewEvent(
            "_event_data",
            requireView().findViewById<Toolbar>(R.id.toolbar),
            ViewEventBindable<Toolbar> { view, actionListener ->
                view.setMenu(R.menu.add_media) { item ->
                    actionListener.performAction(item.itemId)
                    // Returning true marks the menu click as handled.
                    true
                }
            }
        )
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                // In selection mode the navigation icon is a close button, so it leaves the mode
                // instead of the page.
                if (vm().mSelectModel)
                    setSelectModel(false)
                else
                    onBackPressed()
            }
        // The confirm button sends its own view id on the same "_event_data" channel as the menu
        // items.
        vm().bindViewEvent(
            "_event_data",
            requireView().findViewById<Button>(R.id.button_confirm),
            ViewEventBindable<Button> { view, actionListener ->
                view.setOnClickListener {
                    actionListener.performAction(it.id)
                }
            }
        )
        // With no name (null or empty), the user first picks a target folder in a dialog and a new
        // MediaGroup is posted before returning to the main page. With a name, the files are
        // posted as a MediaList and the fragment returns to the folder page.
        vm().bindVmEventHandler<List<MediaFile>>(
            "_event_confirm",
            BaseViewModel.ViewModelEventHandler { t ->
                if (TextUtils.isEmpty(args.name)) {
                    FolderChooseDialog().setSelectCallback { _, s ->
                        LiveEventBus.get<MediaGroup>("event_folder_added")
                            .post(MediaGroup(s, t))
                        navigate(
                            R.id.action_addMediaFolderFragment_to_mainFragment,
                            null,
                            R.id.addMediaFolderFragment
                        )
                        true
                    }.show(childFragmentManager, "dialog")
                } else {
                    LiveEventBus.get<MediaList>(
                        "event_media_added"
                    ).post(MediaList(t))
                    navigate(
                        R.id.action_addMediaFolderFragment_to_folderFragment, null, R.id
                            .addMediaFolderFragment
                    )
                }
            })
        // The binding is kept in a local so the "_data_event" handler can toggle its header.
        val binding = getRecycleViewBinding()
        vm().bind("_key_data", binding)
        vm().bind("_data_title", ViewBinder.bindView(requireView().findViewById<Toolbar>(R.id.toolbar)))
        vm().bindVmEventHandler<Int>("_select_changed",
            BaseViewModel.ViewModelEventHandler {
                // negative values refresh the whole list, others are item positions
                when (it) {
                    -1, -2, -3 -> {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view)
                            ?.let { it.adapter?.notifyDataSetChanged() }
                    }
                    else -> {
                        requireView().findViewById<RecyclerView>(R.id.recycler_view)
                            ?.let { recyclerView -> recyclerView.adapter?.notifyItemChanged(it) }
                    }
                }
                // The select-all icon turns to ic_checked only when every item is selected.
                if (vm().isSelectAll()) {
                    requireView().findViewById<Toolbar>(R.id.toolbar)
                        .findMenuItem(R.id.action_menu_select_all)
                        .setIcon(R.drawable.ic_checked)
                } else {
                    requireView().findViewById<Toolbar>(R.id.toolbar)
                        .findMenuItem(R.id.action_menu_select_all)
                        .setIcon(R.drawable.ic_check)
                }
                requireView().findViewById<Button>(R.id.button_confirm).let {
                    // The confirm button is disabled while selectCount is 0 and enabled as soon as
                    // one item is selected.
                    it.isEnabled = vm().selectCount() > 0
                    it.text = getString(R.string.confirm_extra, vm().selectCount(), vm().count())
                }
            })
        vm().bindVmEventHandler<Boolean>("_data_event",
            BaseViewModel.ViewModelEventHandler {
                // The empty header is shown when the event carries false and hidden when it
                // carries true.
                binding?.setHeaderVisible(!it)
            })
        // The view model can switch selection mode itself through this event, and it goes through
        // the same setSelectModel path as a long press.
        vm().bindVmEventHandler<Boolean>("_edit_mode",
            BaseViewModel.ViewModelEventHandler {
                setSelectModel(it)
            })
    }
}
