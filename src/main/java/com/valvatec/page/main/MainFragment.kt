/*
 * Data flows one way through the view model. vm().bind links its data keys to the folder list and
 * the two count labels, and bindVmEventHandler links its events to the empty text, toasts, the
 * drawer header and the import banner. Toolbar and banner clicks return to the view model as CLICK
 * actions carrying the view id. Creating folders, the per-folder popup and the side menu are
 * handled here instead. Changes made by other pages arrive through bus observers registered in
 * onCreate. Every page change goes through navigate with mainFragment as popUpTo.
 */
package com.valvatec.page.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventLogger
import app.binding.RecyclerBinding
import app.binding.ViewBinder
import app.breakin.alert.AccountManager
import app.breakin.alert.MediaHelper
import app.breakin.alert.PendingImporter
import app.breakin.model.ActivityResultEvent
import app.model.MediaGroup
import binding.support.core.event.ViewEventBindable
import com.flatfish.video.privacy.R
import com.google.android.material.navigation.NavigationView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.common.dialog.InputDialog
import com.valvatec.common.dialog.SelectDialog
import com.valvatec.page.media.AddMediaFolderFragmentArgs
import com.valvatec.page.setting.EmailSetFragmentArgs
import com.valvatec.page.setting.EmailVerifyFragmentArgs
import com.valvatec.pojo.MediaFolder
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.User

/**
 * The vault's home: the current user's folders with their covers and file counts, the photo and
 * video totals, folder actions (create, rename, set cover, unhide or delete), the VidMate import
 * banner and the side menu (break-in alerts, settings, about, share).
 */
class MainFragment : ProcessFragment<MainVM>() {

    override fun layoutId() = R.layout.fragment_main

    override fun pageName() = "main"

    /**
     * Bus observers are tied to the fragment's lifecycle, not the view's, so they are registered
     * once and survive view re-creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Device albums picked for hiding into a new folder.
        LiveEventBus.get("event_folder_added", MediaGroup::class.java).observe(this, Observer { group ->
            val folder = MediaFolder(group.name).apply { addFiles(group.items) }
            // The folder is added to the list only from the check's callback.
            vm().extHelper.checkMediaFolderAsync(requireActivity(), folder) { vm().addFolder(folder) }
        })
        // The card's tree access request is started from the activity, which re-posts its result.
        LiveEventBus.get("event_activity_result", ActivityResultEvent::class.java).observe(this, Observer {
            vm().extHelper.handleActivityResult(it.requestCode, it.resultCode, it.data)
        })
        // A folder page hid, unhid or deleted files.
        LiveEventBus.get("event_main_data_changed", PrivacyFolder::class.java).observe(this, Observer {
            // Any change from a folder page reloads the whole list rather than patching one item.
            vm().loadData(true)
        })
        // The cover page changed the folder object this list shows.
        LiveEventBus.get("event_cover_set", PrivacyFolder::class.java).observe(this, Observer {
            // Only the cover is refreshed; no reload is needed.
            vm().updateFolderCover()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val drawer = view.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // The navigation icon opens the drawer from the start edge.
        toolbar.setNavigationOnClickListener { drawer.openDrawer(GravityCompat.START) }

        // Menu, banner and import entries go to the view model as clicks by view id.
        vm().bindViewEvent(MainVM.CLICK, toolbar, ViewEventBindable<Toolbar> { bar, event ->
            setMenu(bar, R.menu.main, Toolbar.OnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Folder creation is handled here and does not reach the view model.
                    R.id.action_menu_add_folder -> showCreateFolderDialog()
                    // Device albums to hide: 2 pictures, 1 videos; the target folder is picked there.
                    R.id.action_menu_add_pictures -> addMedia(2)
                    R.id.action_menu_add_videos -> addMedia(1)
                    else -> event.performAction(item.itemId)
                }
                // Every item counts as handled, including ids forwarded to the view model.
                true
            })
        })
        // One binder serves both banner buttons; the view's own id becomes the action id.
        val clickBinder = ViewEventBindable<View> { button, event ->
            button.setOnClickListener { event.performAction(it.id) }
        }
        vm().bindViewEvent(MainVM.CLICK, view.findViewById(R.id.banner_negative), clickBinder)
        vm().bindViewEvent(MainVM.CLICK, view.findViewById(R.id.banner_positive), clickBinder)
        // The floating button bypasses the view model and opens the same dialog as the toolbar
        // entry.
        view.findViewById<View>(R.id.fa_button_add_folder).setOnClickListener { showCreateFolderDialog() }

        // The drawer closes before the entry is handled.
        view.findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(GravityCompat.START)
            onSideMenu(item.itemId)
            true
        }

        val list = view.findViewById<RecyclerView>(R.id.recycler_view_main)
        val binding = RecyclerBinding.Builder()
            .setRecyclerView(list)
            .setLayoutManager(LinearLayoutManager(requireContext()))
            .addItemTypeWithoutTeller(R.layout.layout_main_folder_item, null, RecyclerBinding.ItemBinder<PrivacyFolder> { _, setter, folder, _ ->
                setter.setValue(R.id.image_main_cover, MediaHelper.resolveCover(folder))
                setter.setValue(R.id.text_main_name, folder.name)
                // The count is formatted into the folder_file_count string.
                setter.setValue(R.id.text_main_count, getString(R.string.folder_file_count, folder.fileCount))
                // The listener is set on each bind, so a recycled row opens the menu for the
                // folder it now shows.
                setter.getView<ImageView>(R.id.image_main_more).setOnClickListener { showFolderMenu(it, folder) }
            })
            .setClickListener(RecyclerBinding.OnItemClickListener<PrivacyFolder> { _, folder, _ ->
                navigate(R.id.action_mainFragment_to_folderFragment, FolderFragmentArgs(folder).toBundle(), R.id.mainFragment)
            })
            .build()
        // The folder list reaches the RecyclerView through this key.
        vm().bind(MainVM.KEY_DATA, binding)
        vm().bind(MainVM.PHOTO_COUNT, ViewBinder.bindView(view.findViewById<TextView>(R.id.text_photo_count)))
        vm().bind(MainVM.VIDEO_COUNT, ViewBinder.bindView(view.findViewById<TextView>(R.id.text_video_count)))

        // The empty text shows only when the event carries false.
        vm().bindVmEventHandler<Boolean>(MainVM.EVENT_DATA) { hasFolders ->
            view.findViewById<View>(R.id.text_main_empty).isVisible = !hasFolders
        }
        // Any item change redraws the whole list.
        vm().bindVmEventHandler<Any?>(MainVM.ITEM_CHANGE) { list.adapter?.notifyDataSetChanged() }
        // The Int is a string resource id, which Toast.makeText resolves itself.
        vm().bindVmEventHandler<Int>(MainVM.ERROR) { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        vm().bindVmEventHandler<Int>(MainVM.TOAST) { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
        vm().bindVmEventHandler<String?>(MainVM.ACCOUNT) { email ->
            val header = view.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            // A null or blank email shows the no_email string instead.
            header.findViewById<TextView>(R.id.text_account).text = if (email.isNullOrBlank()) getString(R.string.no_email) else email
        }
        // Example: three unread alerts give break_in_alerts_unread formatted with 3; an empty list
        // gives the plain title.
        vm().bindVmEventHandler<List<*>>(MainVM.HAS_BREAK_IN_ALERT) { unread ->
            view.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_break_in_alerts).title =
                if (unread.isEmpty()) getString(R.string.break_in_alerts)
                else getString(R.string.break_in_alerts_unread, unread.size)
        }
        // The banner shows only for IMPORT_NOTICE and the toolbar entry only for IMPORT_TOOLBAR;
        // any other state hides both. The safe call covers a menu without that item.
        vm().bindVmEventHandler<Int>(MainVM.EVENT_IMPORT) { state ->
            view.findViewById<View>(R.id.line_banner).isVisible = state == MainVM.IMPORT_NOTICE
            toolbar.menu.findItem(R.id.action_menu_import)?.isVisible = state == MainVM.IMPORT_TOOLBAR
        }

        // The last set-up step, run after every binding above is in place.
        vm().initArgs(AccountManager.currentUser)
        // Files that another app handed over while the vault was locked.
        PendingImporter.takePaths().takeIf { it.isNotEmpty() }?.let { vm().actionImportFromVid(it) }
    }

    /**
     * Cancel from the progress UI goes to the view model.
     */
    override fun onClickCancel() {
        vm().cancel()
    }

    /**
     * Only from is passed to the email page; user is not used.
     */
    override fun onSetEmailClick(user: User, from: Int) {
        navigate(R.id.action_mainFragment_to_emailSetFragment, EmailSetFragmentArgs(from).toBundle(), R.id.mainFragment)
    }

    override fun onVerifyEmailClick(user: User, from: Int) {
        // The verify page gets from and the user's current email.
        navigate(R.id.action_mainFragment_to_emailVerifyFragment2, EmailVerifyFragmentArgs(from, user.email).toBundle(), R.id.mainFragment)
    }

    /**
     * Each entry is logged before it acts; an id not listed here does nothing.
     */
    private fun onSideMenu(itemId: Int) {
        when (itemId) {
            R.id.nav_break_in_alerts -> {
                EventLogger.INSTANCE.logSidebarClick("break_in_alerts")
                navigate(R.id.action_mainFragment_to_breakinGuideFragment, null, R.id.mainFragment)
            }
            R.id.nav_setting -> {
                EventLogger.INSTANCE.logSidebarClick("setting")
                navigate(R.id.action_mainFragment_to_settingFragment, null, R.id.mainFragment)
            }
            R.id.nav_about -> {
                EventLogger.INSTANCE.logSidebarClick("about")
                navigate(R.id.action_mainFragment_to_aboutFragment, null, R.id.mainFragment)
            }
            R.id.nav_share -> {
                EventLogger.INSTANCE.logSidebarClick("share")
                // Plain-text share of the app's store page, built from this package's name.
                val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + requireContext().packageName)
                // Always shows the chooser, even when only one app can share.
                startActivity(Intent.createChooser(share, getString(R.string.share)))
            }
        }
    }

    /**
     * The type goes to the album picker with no preset folder.
     */
    private fun addMedia(type: Int) {
        EventLogger.INSTANCE.logFabAdd("main")
        navigate(R.id.action_mainFragment_to_addMediaFolderFragment, AddMediaFolderFragmentArgs(type, null).toBundle(), R.id.mainFragment)
    }

    /**
     * Auto-dismiss is off, so the dialog stays open while createFolder returns false and the user
     * can edit the name.
     */
    private fun showCreateFolderDialog() {
        InputDialog().setTitle(getString(R.string.new_folder))
            .setHint(getString(R.string.folder_name))
            .setAutoDismiss(false)
            .setPositiveCallback { dialog, text ->
                if (vm().createFolder(text.trim())) dialog.dismiss()
            }
            .show(childFragmentManager, "dialog")
    }

    private fun showFolderMenu(anchor: View, folder: PrivacyFolder) {
        val popup = PopupMenu(requireContext(), anchor)
        popup.inflate(R.menu.main_folder_more)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                // Prefilled with the current name; the dialog closes only when updateFolderName
                // returns true.
                R.id.action_menu_rename -> InputDialog().setTitle(getString(R.string.rename))
                    .setHint(getString(R.string.folder_name))
                    .setContent(folder.name)
                    .setAutoDismiss(false)
                    .setPositiveCallback { dialog, text ->
                        if (vm().updateFolderName(folder, text.trim())) dialog.dismiss()
                    }
                    .show(childFragmentManager, "dialog")
                // The cover page reports its change back through event_cover_set.
                R.id.action_menu_set_cover -> navigate(
                    R.id.action_mainFragment_to_coverSetFragment, CoverSetFragmentArgs(folder).toBundle(), R.id.mainFragment
                )
                // Removal goes through removeFolder, which handles both empty and non-empty
                // folders.
                R.id.action_menu_remove -> removeFolder(folder)
            }
            // The popup treats every item as handled.
            true
        }
        popup.show()
    }

    /** An empty folder is deleted at once; for one with files the user picks unhide or delete. */
    private fun removeFolder(folder: PrivacyFolder) {
        if (folder.fileCount == 0) {
            vm().deleteEmptyFolder(folder)
            return
        }
        // The choice is acted on only after checkFolderAsync supplies the files. Position 0
        // unhides them; any other position deletes them.
        SelectDialog().setTitle(folder.name)
            .setInfo(getString(R.string.delete_folder_tips))
            .setPositiveButton(getString(R.string.action_confirm))
            .setPositiveClick { _, position ->
                vm().extHelper.checkFolderAsync(requireActivity(), folder) { files ->
                    if (position == 0) vm().unHideFolder(folder, files) else vm().deleteFolder(folder, files)
                }
            }
            .show(childFragmentManager, "dialog")
    }
}
