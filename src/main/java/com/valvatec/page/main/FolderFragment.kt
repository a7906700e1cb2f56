/*
 * Shows the files of the folder passed in the navigation args as a grid or a list. From this
 * screen the user can add media by camera or through the add-media screen, select items, delete
 * them, unhide them or sort them. FolderVM holds the data, the selection and the mode flags, and
 * the fragment binds views to it by string keys. The fragment also reacts to view-model events:
 * "_update_binding" rebuilds the recycler binding and "_select_changed" refreshes the rows. Bus
 * events posted elsewhere (media added, media removed, forwarded activity results) lead into the
 * same view-model calls. "_update_binding" must have run before setSelectMode or "_event_data"
 * touch mRecyclerViewBinding.
 */
package com.valvatec.page.main

import android.Manifest.permission.CAMERA
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.appbar.AppBarLayout
import app.binding.RecyclerBinding as RecyclerViewBinding
import app.binding.ViewBinder
import binding.support.core.event.ViewEventBindable
import com.lib.valuebinding.mvvm.BaseViewModel
import app.display.DisplayItem
import com.valvatec.common.VaultPermissions
import com.valvatec.common.dialog.SortDialog
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.widget.decoration.FolderListDecoration
import com.valvatec.page.media.AddMediaFolderFragmentArgs
import com.valvatec.page.setting.EmailSetFragmentArgs
import com.valvatec.page.setting.EmailVerifyFragmentArgs
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.PrivacyVideoFile
import com.valvatec.pojo.User
import app.analytics.EventLogger
import app.model.MediaList
import app.model.PrivacyFileList
import app.breakin.alert.MediaHelper as MediaFileFactory
import app.breakin.alert.SettingsPrefs
import app.util.CameraHelper
import app.util.TimeFormatter as DateUtil
import app.common.ui.base.util.DimenUtil as DensityUtil
import app.util.TimeFormatter as TimeUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import app.breakin.model.ActivityResultEvent
import kotlinx.android.synthetic.main.fragment_folder.*
import logging.Logger
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class FolderFragment : ProcessFragment<FolderVM>() {

    companion object {
        /**
         * Request code passed to permissionSafeRun and to both permission-denied dialogs, so that
         * their results can be matched to the camera request.
         */
        const val PERM_CAMERA_CODE = 3301
        const val TAG = "FolderFragment"
    }

    /**
     * Navigation arguments. The folder is read at init, for the "event_import" check, and for its
     * name, which is passed to the add-media screen.
     */
    private val args by navArgs<FolderFragmentArgs>()

    /**
     * Assigned only in the "_update_binding" handler. Calling setSelectMode or the "_event_data"
     * handler before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerViewBinding: RecyclerViewBinding

    /**
     * An empty list is ignored. Otherwise the files go to vm().addFiles only from inside the
     * checkFilesAsync callback. activity!! throws if the fragment is detached.
     */
    private fun addFiles(data: List<MediaFile>) {
        if (data.isNotEmpty()) {
            vm().extHelper.checkFilesAsync(activity!!, data) {
                vm().addFiles(data)
            }
        }
    }

    /**
     * Lazy, so that grid mode adds the same decoration instance that list mode later removes;
     * removeItemDecoration matches on that instance. Both spacings are 6dp.
     */
    private val itemDecoration by lazy {
        val space = DensityUtil.dpToPx(context, 6f)
        FolderListDecoration(space, space)
    }

    /**
     * A full-width blank row, 56dp tall, placed after the items by both layouts. Its pixel height
     * comes from the current context.
     */
    private val spaceFooter by lazy {
        object : DisplayItem() {
            override fun createView(parent: ViewGroup): View {
                val space = DensityUtil.dpToPx(context!!, 56f)
                val footer = Space(context!!)
                footer.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space)
                return footer
            }
        }
    }

    /**
     * Inflates layout_folder_empty as the recycler header. Its visibility is switched by the
     * "_event_data" handler: it is shown when that event carries false.
     */
    private val emptyHeader by lazy {
        object : DisplayItem() {
            override fun createView(parent: ViewGroup): View {
                return LayoutInflater.from(context).inflate(
                    R.layout.layout_folder_empty, parent, false
                )
            }
        }
    }

    /**
     * Binds one grid cell. Only PrivacyVideoFile items get a formatted duration; other items pass
     * null. The select mark is ic_select_arrow only while select mode is on and this item is
     * selected.
     */
    private val gridItemDataBinder by lazy {
        object : RecyclerViewBinding.ItemBinder<PrivacyFile> {
            override fun bind(recyclerView: RecyclerView, setter: RecyclerViewBinding.ViewSetter, data: PrivacyFile, position: Int) {
                val duration = if (data is PrivacyVideoFile) TimeUtil.formatDuration(data.duration2, TimeUnit.MILLISECONDS) else null
                setter.setValue(R.id.text_cover_set_play_length, duration, true)
                setter.setValue(R.id.image_cover_set_cover, data.encryptedPath)
                val selectFlag = if (vm().mSelectMode && vm().isSelect(data)) {
                    R.drawable.ic_select_arrow
                } else null
                setter.setValue(R.id.image_cover_set_select_mark, selectFlag, true)
            }
        }

    }

    /**
     * Binds one list row with name, size, date, duration, cover, checkbox and SD flag, reading the
     * same select-mode state as the grid binder.
     */
    private val listItemDataBinder by lazy {
        object : RecyclerViewBinding.ItemBinder<PrivacyFile> {
            override fun bind(recyclerView: RecyclerView, setter: RecyclerViewBinding.ViewSetter, data: PrivacyFile, position: Int) {
                setter.setValue(R.id.text_gallery_title, data.name)
                // The byte size is kept in duration (PrivacyFile.fromRecord pairs it with MediaItem.size).
                setter.setValue(R.id.text_gallery_size, Formatter.formatFileSize(context, data.duration))
                // The date pattern uses Locale.ENGLISH, so month names stay in English whatever
                // the device locale is.
                setter.setValue(R.id.text_gallery_time, DateUtil.formatDate(data.sortTime, "MMM d, yyyy", Locale.ENGLISH))
                val duration = if (data is PrivacyVideoFile) TimeUtil.formatDuration(data.duration2, TimeUnit.MILLISECONDS) else null
                setter.setValue(R.id.text_gallery_duration, duration, true)
                setter.setValue(R.id.image_gallery_cover, data.encryptedPath)
                // Outside select mode the checkbox gets null. Inside select mode it gets the
                // item's selected state, so every row has to be rebound when the mode changes.
                if (vm().mSelectMode) {
                    setter.setValue(R.id.checkbox_gallery, vm().isSelect(data), true)
                } else {
                    setter.setValue(R.id.checkbox_gallery, null, true)
                }
                Logger.error(TAG, "fileName=" + data.name + " fileState=" + data.encryptionState)
                // encryptionState 0 clears the flag, 1 shows ic_sd and 2 shows ic_sd_red. Any
                // other value sets nothing on this view.
                when (data.encryptionState) {
                    0 -> setter.setValue(
                        R.id.image_sdcard_flag, null, true
                    )

                    1 -> setter.setValue(
                        R.id.image_sdcard_flag, R.drawable.ic_sd, true
                    )

                    2 -> setter.setValue(
                        R.id.image_sdcard_flag, R.drawable.ic_sd_red, true
                    )
                }
            }
        }

    }

    /**
     * In select mode a tap toggles the item at this position. Otherwise the whole current data
     * list is posted on "event_media", and the detail screen is opened with the tapped position.
     */
    private val itemClick by lazy {
        object : RecyclerViewBinding.OnItemClickListener<PrivacyFile> {
            override fun onClick(view: View, data: PrivacyFile, position: Int) {
                if (vm().mSelectMode) {
                    vm().toggle(position)
                } else {
                    LiveEventBus.get("event_media", PrivacyFileList::class.java).post(PrivacyFileList(vm().data()))
                    val arg = PrivacyDetailFragmentArgs(position)
                    navigate(R.id.action_folderFragment_to_privacyDetailFragment, arg.toBundle(), R.id.folderFragment)
                }
            }
        }
    }

    /**
     * The first long press turns select mode on and selects the pressed item, returning true to
     * consume the press. In select mode it returns false and changes nothing.
     */
    private val itemLongClick by lazy {
        object : RecyclerViewBinding.OnItemLongClickListener<PrivacyFile> {
            override fun onLongClick(view: View, data: PrivacyFile, position: Int): Boolean {
                if (!vm().mSelectMode) {
                    setSelectMode(true)
                    vm().toggle(position)
                    return true
                }
                return false
            }
        }
    }

    /**
     * When isListShown returns true, this builds a three-column GridLayoutManager layout with the
     * cover-set item and the spacing decoration, and sets the list icon. Otherwise it removes the
     * decoration, uses the gallery item layout and sets the grid icon. Both layouts share the
     * header, footer and click listeners.
     */
    private fun createRecyclerViewBinding(): RecyclerViewBinding {
        if (SettingsPrefs.INSTANCE.isListShown(context!!)) {
            recycler_view_gallery.addItemDecoration(itemDecoration)
            findMenuItem(tool_bar, R.id.action_menu_show).setIcon(R.drawable.ic_list_show)
            return RecyclerViewBinding.Builder()
                .setRecyclerView(recycler_view_gallery)
                .setHeader(emptyHeader, false)
                .setFooter(spaceFooter, false)
                .setLayoutManager(GridLayoutManager(context, 3))
                .addItemTypeWithoutTeller(R.layout.layout_cover_set_item, null, gridItemDataBinder)
                .setClickListener(itemClick)
                .setLongClickListener(itemLongClick)
                .build()
        } else {
            recycler_view_gallery.removeItemDecoration(itemDecoration)
            findMenuItem(tool_bar, R.id.action_menu_show).setIcon(R.drawable.ic_grid_show)
            return RecyclerViewBinding.Builder()
                .setRecyclerView(recycler_view_gallery)
                .setHeader(emptyHeader, false)
                .setFooter(spaceFooter, false)
                .addItemTypeWithoutTeller(R.layout.layout_gallery_item, null, listItemDataBinder)
                .setClickListener(itemClick)
                .setLongClickListener(itemLongClick)
                .build()
        }
    }

    private fun observeDataChangeIfNeed(folder: PrivacyFolder) {
        // Only the folder with this exact name reloads on "event_import". The observer is tied to
        // this fragment's view lifecycle.
        if (folder.name == "VidMate") {
            LiveEventBus.get("event_import", Int::class.java)
                .observe(viewLifecycleOwner, Observer { vm().loadData(folder) })
        }
    }

    /**
     * initData must receive the folder from the arguments before the import observer can trigger
     * loadData for that same folder.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val folder = args.folder
        vm().initData(folder)
        observeDataChangeIfNeed(folder)
    }

    /**
     * A non-null result from handleCameraResult means a photo was taken. Its path is checked
     * asynchronously, then turned into a MediaFile and added. A failed conversion is reported to
     * Crashlytics as a non-fatal exception. Every other result goes to
     * extHelper.handleActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val output = CameraHelper.INSTANCE.handleCameraResult(requestCode, resultCode, data)
        if (output != null) {
            vm().extHelper.checkPathAsync(requireActivity(), output.path) {
                val file = MediaFileFactory.createMediaFile(output)
                if (file != null) {
                    EventLogger.INSTANCE.logCameraHide(output.path, "folder")
                    vm().addFiles(arrayListOf(file))
                } else {
                    Crashlytics.logException(
                        IllegalStateException("take photo success but convert to media file fail " + output.path)
                    )
                }
            }
        } else {
            vm().extHelper.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The page name follows select mode, so analytics see "edit" or "folder".
     */
    override fun pageName(): String {
        return if (vm().mSelectMode) "edit" else "folder"
    }

    override fun layoutId(): Int {
        return R.layout.fragment_folder
    }

    /**
     * Back is handled in priority order: first leave select mode, then close an open FAB menu, and
     * only then use the default back behaviour.
     */
    override fun onBackPressed() {
        if (vm().mSelectMode) {
            setSelectMode(false)
        } else {
            if (fa_button_add.isOpened) {
                fa_button_add.close(true)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Sets the view-model flag first, then swaps the toolbar icons, hides or shows the FAB and the
     * edit bar, and switches the binding's edit mode. Entering shows a title from the "extra"
     * string with the selected count and the total count, for example 2 and 10. Leaving clears the
     * selection. The final full refresh rebinds every row, so checkboxes and select marks follow
     * the new mode.
     */
    private fun setSelectMode(selectMode: Boolean) {
        vm().mSelectMode = selectMode
        EventLogger.INSTANCE.logPageView(if (selectMode) "edit" else "folder")
        if (selectMode) {
            findMenuItem(tool_bar, R.id.action_menu_edit).setIcon(R.drawable.ic_check)
            findMenuItem(tool_bar, R.id.action_menu_show).isVisible = false
            findMenuItem(tool_bar, R.id.action_menu_sort).isVisible = false
            tool_bar.setNavigationIcon(R.drawable.ic_close)
            fa_button_add.hideMenuButton(false)
            layout_edit.visibility = View.VISIBLE
            mRecyclerViewBinding.setEditMode(true)
            tool_bar.title = getString(R.string.extra, vm().selectCount(), vm().count())
        } else {
            findMenuItem(tool_bar, R.id.action_menu_edit).setIcon(R.drawable.ic_edit)
            findMenuItem(tool_bar, R.id.action_menu_show).isVisible = true
            findMenuItem(tool_bar, R.id.action_menu_sort).isVisible = true
            tool_bar.setNavigationIcon(R.drawable.ic_arrow_back)
            tool_bar.title = null
            fa_button_add.showMenuButton(false)
            mRecyclerViewBinding.setEditMode(false)
            vm().clearSelect()
            layout_edit.visibility = View.GONE
        }
        recycler_view_gallery?.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers here use the fragment itself as lifecycle owner, not the view, so they stay
        // registered while the view is destroyed and created again. A toast is shown only when the
        // posted value is 3.
        LiveEventBus.get("event_email_verify", Int::class.java).observe(this,
            Observer {
                if (it != null && it == 3) {
                    Toast.makeText(context, R.string.already_verified, Toast.LENGTH_LONG).show()
                }
            }
        )
        LiveEventBus.get("event_media_mounted", Boolean::class.java).observe(this, vm().mediaMountObserver)
        // Only non-empty removal lists reach vm().remove.
        LiveEventBus.get("event_media_removed", PrivacyFileList::class.java).observe(this, Observer {
            if (it.items.isNotEmpty()) {
                vm().remove(it.items)
            }
        })
        // Added media goes through addFiles, so it passes the same async file check as other
        // additions.
        LiveEventBus.get("event_media_added", MediaList::class.java).observe(this, Observer {
            if (it.items.isNotEmpty()) {
                addFiles(it.items)
            }
        })
        // The camera and the SD-card access request are started from the activity, which re-posts
        // their results on the bus (BaseActivity).
        LiveEventBus.get("event_activity_result", ActivityResultEvent::class.java).observe(this, Observer {
            // Forwarded results are handled exactly as a direct onActivityResult call.
            onActivityResult(it.requestCode, it.resultCode, it.data)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Touching outside the open FAB menu closes it.
        fa_button_add.setClosedOnTouchOutside(true)
        fa_button_add.setOnMenuToggleListener(FabMenuToggleListener.instance)
        // The camera launch and the menu close are handed to permissionSafeRun together with the
        // rationale text, PERM_CAMERA_CODE and CAMERA.
        fa_button_camera.setOnClickListener {
            EventLogger.INSTANCE.logActClick("take_pic", "folder")
            val rationale = getString(R.string.request_camera_permission)
            permissionSafeRun({
                CameraHelper.INSTANCE.launchCamera(requireActivity())
                fa_button_add.close(false)
            }, rationale, PERM_CAMERA_CODE, CAMERA)
        }
        fa_button_add_pic.setOnClickListener {
            EventLogger.INSTANCE.logFabAdd("folder")
            EventLogger.INSTANCE.logActClick("hide_pic", "folder")
            // The picture button passes 2 and the video button passes 1 as the first argument,
            // each with the current folder name.
            val arg = AddMediaFolderFragmentArgs(2, args.folder.name)
            navigate(R.id.action_folderFragment_to_addMediaFolderFragment, arg.toBundle(), R.id.folderFragment)
            fa_button_add.close(false)
        }
        fa_button_add_video.setOnClickListener {
            EventLogger.INSTANCE.logActClick("hide_video", "folder")
            val arg = AddMediaFolderFragmentArgs(1, args.folder.name)
            navigate(R.id.action_folderFragment_to_addMediaFolderFragment, arg.toBundle(), R.id.folderFragment)
            fa_button_add.close(false)
        }
        // The view model binds "_event_click" to the toolbar. The bindable inflates
        // setting_gallery and forwards each menu item id to the view model through
        // MenuItemClickForwarder.
        vm().bindViewEvent("_event_click", tool_bar, ViewEventBindable<Toolbar> { view, callback ->
            setMenu(view, R.menu.setting_gallery, MenuItemClickForwarder(callback))
        })
        // While select mode is on, the navigation icon (ic_close) only leaves select mode;
        // otherwise it acts as back.
        tool_bar.setNavigationOnClickListener { if (vm().mSelectMode) setSelectMode(false) else onBackPressed() }
        // With nothing selected a toast is shown. Otherwise a confirm dialog opens, and its
        // positive button checks the selected files asynchronously before deleteSelectedFiles
        // runs.
        gallery_delete.setOnClickListener {
            if (vm().selectCount() == 0) {
                Toast.makeText(context!!, R.string.please_select_file, Toast.LENGTH_LONG).show()
            } else {
                WarnDialog().setTitle(getString(R.string.action_delete))
                    .setContent(getString(R.string.delete_files_tips, vm().selectCount()))
                    .setContentColor(ContextCompat.getColor(context!!, R.color.red))
                    .setPositiveButton(getString(R.string.action_delete))
                    .setNegativeButton(getString(R.string.action_cancel))
                    .setPositiveClick { vm().extHelper.checkFilesAsync(activity!!, vm().selectedData()) { vm().deleteSelectedFiles() } }
                    .show(childFragmentManager, "dialog")
            }
        }
        gallery_unhide.setOnClickListener {
            if (vm().selectCount() == 0) {
                Toast.makeText(context!!, R.string.please_select_file, Toast.LENGTH_LONG).show()
            } else {
                // The dialog preview lists at most two original paths, separated by blank lines.
                // For example, with 5 selected items it shows the first two paths, then "......".
                val msgBuilder = StringBuilder()
                val items = vm().selectedData()
                when {
                    items.size == 1 -> {
                        msgBuilder.append(items[0].filePath)
                    }
                    items.size == 2 -> {
                        msgBuilder.append(items[0].filePath).append("\n\n")
                        msgBuilder.append(items[1].filePath)
                    }
                    else -> {
                        msgBuilder.append(items[0].filePath).append("\n\n")
                        msgBuilder.append(items[1].filePath).append("\n\n")
                        msgBuilder.append("......")
                    }
                }
                WarnDialog().setTitle(getString(R.string.unhide_to))
                    .setContent(getString(R.string.origin_path))
                    .setInfo(msgBuilder.toString())
                    .setNegativeButton(getString(R.string.action_cancel))
                    .setPositiveButton(getString(R.string.action_unhide))
                    .setPositiveClick { vm().extHelper.checkFilesAsync(activity!!, vm().selectedData()) { vm().unHideSelectedFiles() } }
                    .show(childFragmentManager, "dialog")
            }
        }
        // offset runs from 0 when expanded to 1 when fully collapsed. Toolbar icons are tinted
        // from white toward black, and the background goes from transparent white (0x00FFFFFF) to
        // opaque white. For example, verticalOffset -100 with totalScrollRange 200 gives 0.5, a
        // mid grey. The early return skips callbacks that arrive after the view or the context is
        // gone.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (context == null || tool_bar == null) return@OnOffsetChangedListener
            vm().isCollapsing = abs(verticalOffset) >= appBarLayout.totalScrollRange
            val offset = abs((verticalOffset * 1.0f)) / appBarLayout.totalScrollRange
            val color = ArgbEvaluatorCompat.getInstance().evaluate(offset, Color.WHITE, Color.BLACK)
            val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            tool_bar.setBackgroundColor(ArgbEvaluatorCompat.getInstance().evaluate(offset, 0x00FFFFFF, Color.WHITE))
            // mutate() gives each drawable its own state, so the tint does not spread to other
            // users of the same drawable.
            tool_bar.navigationIcon?.mutate()?.colorFilter = filter
            tool_bar.findViewById<AppCompatTextView>(R.id.action_menu_edit)?.compoundDrawables?.get(0)?.mutate()?.colorFilter = filter
            tool_bar.findViewById<AppCompatTextView>(R.id.action_menu_sort)?.compoundDrawables?.get(0)?.mutate()?.colorFilter = filter
            tool_bar.findViewById<AppCompatTextView>(R.id.action_menu_show)?.compoundDrawables?.get(0)?.mutate()?.colorFilter = filter
        })
        // Restores the collapsed or expanded state saved in the view model when the view is
        // recreated.
        appbar.setExpanded(!vm().isCollapsing)
        vm().bind("_name", ViewBinder.bindView(tool_bar))
        vm().bind("_info", ViewBinder.bindView(text_gallery_info))
        vm().bind("_background", ViewBinder.bindView(image_folder_cover))

        // A position of 0 or more refreshes one row; a negative position refreshes all rows.
        // Events outside select mode are ignored. The edit icon becomes ic_checked only when
        // everything is selected. The action buttons are enabled only when at least one item is
        // selected.
        vm().bindVmEventHandler("_select_changed", object : BaseViewModel.ViewModelEventHandler<Int> {
            override fun handle(position: Int) {
                if (vm().mSelectMode) {
                    if (position >= 0) {
                        recycler_view_gallery?.adapter?.notifyItemChanged(position)
                    } else {
                        recycler_view_gallery?.adapter?.notifyDataSetChanged()
                    }
                    if (vm().isSelectAll()) {
                        findMenuItem(tool_bar, R.id.action_menu_edit).setIcon(R.drawable.ic_checked)
                    } else {
                        findMenuItem(tool_bar, R.id.action_menu_edit).setIcon(R.drawable.ic_check)
                    }
                    gallery_delete.isEnabled = vm().selectCount() != 0
                    gallery_unhide.isEnabled = vm().selectCount() != 0
                    tool_bar.title = getString(R.string.extra, vm().selectCount(), vm().count())
                }
            }
        })

        // The empty-folder header is shown when the event carries false. The action buttons are
        // re-checked because the data may have changed the selection count.
        vm().bindVmEventHandler("_event_data", object : BaseViewModel.ViewModelEventHandler<Boolean> {
            override fun handle(updateBinding: Boolean) {
                mRecyclerViewBinding.setHeaderVisible(!updateBinding)
                gallery_delete.isEnabled = vm().selectCount() != 0
                gallery_unhide.isEnabled = vm().selectCount() != 0
            }
        })

        vm().bindVmEventHandler("_toast", object : BaseViewModel.ViewModelEventHandler<Int> {
            override fun handle(resId: Int) {
                Toast.makeText(context!!, resId, Toast.LENGTH_SHORT).show()
            }
        })

        // Lets the view model enter or leave select mode through the same setSelectMode path that
        // the UI uses.
        vm().bindVmEventHandler("_edit_mode", object : BaseViewModel.ViewModelEventHandler<Boolean> {
            override fun handle(state: Boolean) {
                setSelectMode(state)
            }
        })

        // The only place where mRecyclerViewBinding is created. The new binding is then bound to
        // "_key_data", so data updates reach the new layout.
        vm().bindVmEventHandler("_update_binding", object : BaseViewModel.ViewModelEventHandler<Unit> {
            override fun handle(aBoolean: Unit?) {
                mRecyclerViewBinding = createRecyclerViewBinding()
                vm().bind("_key_data", mRecyclerViewBinding)
            }
        })

        vm().bindVmEventHandler("_show_sort_dialog", object : BaseViewModel.ViewModelEventHandler<Unit> {
            override fun handle(unit: Unit?) {
                // The chosen sort value is logged as "sort_type_<value>" and passed unchanged to
                // vm().sort.
                SortDialog().setSelectCallback { sort: Int ->
                    EventLogger.INSTANCE.logActClick("sort_type_$sort", "folder")
                    vm().sort(sort)
                }
                    .show(childFragmentManager, "dialog")
            }
        })
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsGranted(requestCode, perms)
        Logger.info(TAG, "onPermissionGranted")
        EventLogger.INSTANCE.logAuthRequest("camera", "suc")
    }

    /**
     * When VaultPermissions.shouldNotShowRationale returns true, the permission-denied dialog is
     * shown with CameraPermissionCallback. Otherwise the necessary-permission dialog asks again
     * for the first denied permission, with CameraPermissionApplyCallback. perms!![0] throws if
     * perms is null or empty.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        super.onPermissionsDenied(requestCode, perms)
        Logger.info(TAG, "onPermissionDenied")
        EventLogger.INSTANCE.logAuthRequest("camera", "fail")
        if (VaultPermissions.shouldNotShowRationale(this, CAMERA)) {
            VaultPermissions.showPermissionDeniedDialog(this, CAMERA, PERM_CAMERA_CODE, CameraPermissionCallback.instance)
        } else {
            VaultPermissions.showNecessaryPermissionDialog(
                this, getString(R.string.request_camera_permission_take_photo_tip), PERM_CAMERA_CODE, arrayOf(perms!![0]), CameraPermissionApplyCallback.instance
            )
        }
    }

    override fun onClickCancel() {
        vm().cancel()
    }

    /**
     * Opens email verification with the caller's from value and the user's email address.
     */
    override fun onVerifyEmailClick(user: User, from: Int) {
        navigate(R.id.action_folderFragment_to_emailVerifyFragment2, EmailVerifyFragmentArgs(from, user.email).toBundle(), R.id.folderFragment)
    }

    override fun onSetEmailClick(user: User, from: Int) {
        navigate(R.id.action_folderFragment_to_emailSetFragment, EmailSetFragmentArgs(from).toBundle(), R.id.folderFragment)
    }

}
