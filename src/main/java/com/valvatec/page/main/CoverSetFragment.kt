/*
 * Lets the user pick one file of a folder as its cover, on a three-column grid that shows each
 * thumbnail, each video's duration and a mark on the selected item. A tap calls radioSelect on the
 * view model. Its "_item_change" event then redraws the grid and enables the confirm button. A
 * confirm click reaches the view model as "_event_click", and its "_finish" event posts the folder
 * on "event_cover_set" and leaves the screen. loadData runs last, after every binding and handler
 * is in place.
 */
package com.valvatec.page.main

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import app.common.ui.base.util.DimenUtil
import app.util.TimeFormatter
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.decoration.FolderListDecoration as SpacesItemDecoration
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyFolder
import com.valvatec.pojo.PrivacyVideoFile
import java.util.concurrent.TimeUnit

class CoverSetFragment : BaseFragment<CoverSetVM>() {
	/**
	 * Read lazily from the fragment arguments through CoverSetFragmentArgs.fromBundle, which
	 * throws if the folder is missing or null.
	 */
	private val args: CoverSetFragmentArgs by navArgs()

	override fun layoutId(): Int {
		return com.flatfish.video.privacy.R.layout.fragment_cover_set
	}

	override fun pageName(): String {
		return "cover_set"
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		getView()!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
			onBackPressed()
		}

		// The ClickListener reports the button's id to the emitter, and the view model receives it
		// as "_event_click".
		vm().bindViewEvent("_event_click", getView()!!.findViewById<Button>(R.id.button_confirm), ButtonClickBinder.BINDER)

		// Both spacings are 10 dp in pixels; at a density of 3.0 that is 30 px.
		val spacing = DimenUtil.dpToPx(context, 10f)
		val builder = RecyclerBinding.Builder()
		builder.setRecyclerView(getView()!!.findViewById<RecyclerView>(R.id.recycler_view))
		builder.setItemDecoration(SpacesItemDecoration(spacing, spacing))
		builder.setLayoutManager(GridLayoutManager(context, 3))
		builder.addItemTypeWithoutTeller(com.flatfish.video.privacy.R.layout.layout_cover_set_item, null, object : RecyclerBinding.ItemBinder<PrivacyFile> {
			override fun bind(view: RecyclerView, viewSetter: RecyclerBinding.ViewSetter, file: PrivacyFile,
							  layoutPosition: Int) {
				if (file is PrivacyVideoFile) {
					// duration2 is read as milliseconds; non-video files set null so that a
					// recycled row does not keep an earlier video's duration.
					viewSetter.setValue(com.flatfish.video.privacy.R.id.text_cover_set_play_length, TimeFormatter.formatDuration(file.duration2, TimeUnit.MILLISECONDS), true)
				} else {
					viewSetter.setValue(com.flatfish.video.privacy.R.id.text_cover_set_play_length, null, true)
				}

				viewSetter.setValue(com.flatfish.video.privacy.R.id.image_cover_set_cover, file.encryptedPath)
				// Only the row whose position equals the view model's selected index gets the
				// mark; every other row is set to null so a recycled row loses an old mark.
				viewSetter.setValue(com.flatfish.video.privacy.R.id.image_cover_set_select_mark, if (vm().selectIndex() == layoutPosition) com.flatfish.video.privacy.R.drawable.ic_select_arrow else null, true)
			}
		})
		builder.setClickListener(object : RecyclerBinding.OnItemClickListener<PrivacyFile> {
			override fun onClick(view: View, file: PrivacyFile, layoutPosition: Int) {
				// The tapped row's position becomes the selected index, which drives the mark in
				// the binder above.
				vm().radioSelect(layoutPosition)
			}
		})
		// The built binding is registered under "_key_data", so the view model's data for that key
		// fills the grid.
		vm().bind("_key_data", builder.build())

		vm().bindVmEventHandler("_finish", object : BaseViewModel.ViewModelEventHandler<PrivacyFolder> {
			override fun handle(folder: PrivacyFolder) {
				LiveEventBus.get<PrivacyFolder>("event_cover_set").post(folder)
				// Posted before leaving the screen, so observers get the chosen folder first.
				onBackPressed()
			}
		})

		vm().bindVmEventHandler("_item_change", object : BaseViewModel.ViewModelEventHandler<Int> {
			override fun handle(index: Int) {
				val adapter = getView()!!.findViewById<RecyclerView>(R.id.recycler_view).getAdapter()
				// Rebinds every row, so both the old and the new selection are redrawn.
				adapter?.notifyDataSetChanged()

				val button = getView()!!.findViewById<Button>(R.id.button_confirm)
				// Enabled once a selection exists; nothing here disables it again.
				button.setEnabled(true)
			}
		})

		vm().loadData(args.folder)
	}
}
