/*
 * Lets the user pick media items from a list held by a shared view model and hands the picked
 * items to a new folder or to an existing one. onActivityCreated passes the shared ShareMediaVM
 * and the navigation position to AddMediaVM. init binds the toolbar, confirm button, recycler and
 * title to that VM under string keys, and the VM drives the screen back through the
 * "_select_changed", "_event_finish" and "_event_confirm" events. The current selection also
 * travels on the "event_media_select" bus channel: toMediaDetail posts on it, and onCreate
 * re-applies every list received there. Confirming posts the selection on "event_folder_added" or
 * "event_media_added" and then navigates away.
 */
package com.valvatec.page.media

import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel.ViewModelEventHandler
import com.valvatec.common.dialog.FolderChooseDialog
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.decoration.FolderListDecoration as SpacesItemDecoration
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.VideoFile
import binding.support.core.event.ViewEventBindable
import app.binding.RecyclerBinding
import app.binding.RecyclerBinding.ItemBinder
import app.binding.RecyclerBinding.ItemViewProvider
import app.binding.RecyclerBinding.OnItemClickListener
import app.binding.RecyclerBinding.OnViewHolderCreated
import app.binding.RecyclerBinding.ViewSetter
import app.binding.ViewBinder
import app.common.ui.base.util.DimenUtil as DensityUtils
import app.util.TimeFormatter
import com.jeremyliao.liveeventbus.LiveEventBus
import app.model.MediaGroup
import app.model.MediaList
import java.util.concurrent.TimeUnit

class AddMediaFragment : BaseFragment<AddMediaVM>() {
    /**
     * The navArgs delegate reads the fragment's arguments on first access, so args can only be
     * used once arguments are set.
     */
    private val args: AddMediaFragmentArgs by navArgs()

    override fun pageName(): String {
        return "media"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is tied to this fragment's lifecycle, and each MediaList received is passed
        // to select with its items.
        LiveEventBus.get("event_media_select", MediaList::class.java).observe(this, Observer {
            vm().select(it.items, true)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val shareVm = getShareVm(ShareMediaVM::class.java)
        // With nothing to pick, the screen closes right away, and the return keeps vm().init from
        // running on an empty source.
        if (shareVm.isEmpty) {
            onBackPressed()
            return
        }
        vm().init(shareVm, args.position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onActivityCreated, so the bindings in init are attached before
        // vm().init supplies the data.
        init()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_add_media
    }

    private fun init() {
        requireView().findViewById<Toolbar>(com.valvatec.R.id.toolbar).setNavigationIcon(R.drawable.ic_close)
        // The label shows selected over total, for example 2 of 10, and is refreshed by the
        // "_select_changed" handler.
        requireView().findViewById<Button>(com.valvatec.R.id.button_confirm).text = getString(
            R.string.confirm_extra,
            vm().selectCount(), vm().count()
        )

        // Both the navigation icon and every menu item send their own id through the same
        // "_event_click" key, so the VM tells them apart by id. The menu callback returns true to
        // mark the click as handled.
        vm().bindViewEvent<Toolbar>(
            "_event_click", requireView().findViewById<Toolbar>(com.valvatec.R.id.toolbar), ViewEventBindable { view, sink ->
                view.setNavigationOnClickListener { sink.performAction(view.id) }
                setMenu(view, R.menu.add_media) { item: MenuItem ->
                    sink.performAction(item.itemId)
                    true
                }
            })
        // The confirm button reports its id on the same "_event_click" key as the toolbar.
        vm().bindViewEvent<Button>("_event_click", requireView().findViewById<Button>(com.valvatec.R.id.button_confirm),
            ViewEventBindable { view, sink -> view.setOnClickListener { sink.performAction(it.id) } })

        // recycleViewBinding is a getter that builds a new binding on each read, so it is read
        // only here.
        vm().bind<RecyclerBinding>("_key_data", recycleViewBinding)
        vm().bind("_data_title", ViewBinder.bindView(requireView().findViewById<Toolbar>(com.valvatec.R.id.toolbar)))
        vm().bindVmEventHandler<Int?>("_select_changed",
            ViewModelEventHandler { index: Int? ->
                // -1, -2 and -3 redraw the whole list, -10 needs no redraw, other values are item positions
                when (index) {
                    -1, -2, -3 -> view?.findViewById<RecyclerView>(com.valvatec.R.id.recycler_view)?.adapter
                        ?.notifyDataSetChanged()
                    -10 -> {
                    }
                    else -> view?.findViewById<RecyclerView>(com.valvatec.R.id.recycler_view)?.adapter?.notifyItemChanged(
                        index!!
                    )
                }
                // Every selection change also updates the select-all icon to match the VM's
                // isSelectAll state.
                if (vm().isSelectAll()) {
                    findMenuItem(
                        requireView().findViewById<Toolbar>(com.valvatec.R.id.toolbar),
                        R.id.action_menu_select_all
                    ).setIcon(R.drawable.ic_checked)
                } else {
                    findMenuItem(
                        requireView().findViewById<Toolbar>(com.valvatec.R.id.toolbar),
                        R.id.action_menu_select_all
                    ).setIcon(R.drawable.ic_check)
                }
                // Confirm is enabled only while at least one item is selected.
                requireView().findViewById<Button>(com.valvatec.R.id.button_confirm).isEnabled = vm().selectCount() > 0
                requireView().findViewById<Button>(com.valvatec.R.id.button_confirm).text = getString(
                    R.string.confirm_extra,
                    vm().selectCount(), vm().count()
                )
            })

        // When the VM asks to finish, the screen closes the same way as a back press.
        vm().bindVmEventHandler<Unit?>("_event_finish", ViewModelEventHandler { onBackPressed() })
        // If no folder name was passed in, the user is asked to name a new folder, which is posted
        // with the selected items before navigating to the main screen. Otherwise the selection is
        // posted as an addition to the existing folder, and the app navigates to the folder
        // screen.
        vm().bindVmEventHandler<ShareMediaVM?>("_event_confirm", ViewModelEventHandler { shareVm: ShareMediaVM? ->
            if (TextUtils.isEmpty(
                    args.name
                )
            ) {
                FolderChooseDialog().setSelectCallback { dialog, name ->
                    LiveEventBus.get<MediaGroup>("event_folder_added")
                        .post(MediaGroup(name, vm().selectedData()))
                    navigate(
                        R.id.action_addMediaFragment_to_mainFragment,
                        null,
                        R.id.addMediaFragment
                    )
                    true
                }.show(childFragmentManager, "dialog")
            } else {
                LiveEventBus.get<MediaList>("event_media_added")
                    .post(MediaList(vm().selectedData()))
                navigate(
                    R.id.action_addMediaFragment_to_folderFragment,
                    null,
                    R.id.addMediaFragment
                )
            }
        })
    }

    // type 1 shows a plain gallery list, any other type a four-column grid
    private val recycleViewBinding: RecyclerBinding
        get() {
            return if (args.type == 1) {
                RecyclerBinding.Builder()
                    .setRecyclerView(requireView().findViewById<RecyclerView>(com.valvatec.R.id.recycler_view))
                    .addItemTypeWithoutTeller(R.layout.layout_gallery_item,
                        object : OnViewHolderCreated {
                            override fun onCreate(
                                recyclerView: RecyclerView,
                                holder: ItemViewProvider
                            ) {
                                // Tapping the cover opens the detail screen instead of toggling
                                // selection. The index comes from the item view's tag, which the
                                // binder sets on each bind, so a row bound at index 5 opens detail
                                // 5.
                                holder.getView<View>(R.id.image_gallery_cover)
                                    .setOnClickListener { toMediaDetail(holder.itemView.tag as Int) }
                            }
                        },
                        ItemBinder { recyclerView: RecyclerView?,
                                     setter: ViewSetter,
                                     data: MediaFile,
                                     index: Int ->
                            setter.setValue(R.id.text_gallery_title, data.displayName)
                            setter.setValue(R.id.text_gallery_size,
                                    Formatter.formatFileSize(context, data.size)
                                )
                            setter.setValue(
                                    R.id.text_gallery_time, TimeFormatter.formatDate(
                                        data.dateModified, "MMM d, yyyy"
                                    )
                                )
                            // Only a VideoFile gets a formatted duration; any other file passes
                            // null.
                            setter.setValue(
                                    R.id.text_gallery_duration,
                                    if (data is VideoFile) TimeFormatter.formatDuration(
                                        data.duration, TimeUnit.MILLISECONDS
                                    ) else null, true
                                )
                            setter.setValue(R.id.image_gallery_cover, data.path)
                            // The checked state is re-read from the VM on each bind, so
                            // notifyItemChanged in the "_select_changed" handler is enough to
                            // refresh it.
                            setter.setValue(
                                    R.id.checkbox_gallery,
                                    vm().isSelect(data), true
                                )
                            // This tag is the index the cover click listener reads back when
                            // opening the detail screen.
                            setter.itemView.tag = index
                        })
                    .setClickListener(OnItemClickListener { view: View?,
                                                        data: MediaFile,
                                                        index: Int ->
                        vm().toggle(index)
                    })
                    .build()
            } else {
                // 4 dp is converted to pixels and used for both spacing arguments of the
                // decoration. context!! throws if the fragment is detached.
                val space = DensityUtils.dpToPx(context!!, 4f)
                RecyclerBinding.Builder()
                    .setRecyclerView(requireView().findViewById<RecyclerView>(com.valvatec.R.id.recycler_view))
                    .setLayoutManager(GridLayoutManager(context, 4))
                    .setItemDecoration(
                        SpacesItemDecoration(
                            space,
                            space
                        )
                    )
                    .addItemTypeWithoutTeller(R.layout.layout_album_item,
                        object : OnViewHolderCreated {
                            override fun onCreate(
                                recyclerView: RecyclerView,
                                holder: ItemViewProvider
                            ) {
                                // As in the list layout, tapping the preview opens the detail
                                // screen, using the index stored in the item view's tag.
                                holder.getView<View>(R.id.image_add_media_view)
                                    .setOnClickListener { toMediaDetail(holder.itemView.tag as Int) }
                            }
                        },
                        ItemBinder { recyclerView: RecyclerView?, setter: ViewSetter, data: MediaFile, index: Int ->
                            setter.setValue(R.id.image_add_media_cover, data.path)
                            setter.setValue(
                                    R.id.text_add_media_play_length,
                                    if (data is VideoFile) TimeFormatter.formatDuration(
                                        data.duration, TimeUnit.MILLISECONDS
                                    ) else null, true
                                )
                            // The select mark shows a drawable only for selected items and null
                            // otherwise.
                            setter.setValue(
                                    R.id.image_add_media_select_mark,
                                    if (vm().isSelect(data)) R.drawable.ic_select_arrow else null,
                                    true
                                )
                            // The cover click listener set in onCreate reads this index from the
                            // tag.
                            setter.itemView.tag = index
                        })
                    .setClickListener(OnItemClickListener { view: View?,
                                                        data: MediaFile,
                                                        index: Int ->
                        vm().toggle(index)
                    })
                    .build()
            }
        }

    private fun toMediaDetail(position: Int) {
        // The current selection is posted before navigating, on the same channel that onCreate
        // observes.
        LiveEventBus.get<MediaList>("event_media_select").post(MediaList(vm().selectedData()))
        // The detail screen gets the same position that was given to vm().init, plus the tapped
        // item's index.
        navigate(
            R.id.action_addMediaFragment_to_mediaDetailFragment,
            MediaDetailFragmentArgs(args.position, position).toBundle(),
            R.id.addMediaFragment
        )
    }

}
