/*
 * Shows the user's photos and videos in a swipeable pager, with delete, unhide and info actions
 * that act on the page currently shown. The list arrives as a sticky "event_media" bus post once
 * the view exists, and initData passes it to the view model and builds an adapter over the view
 * model's own list. The view model holds the shared state: currentPosition, updated on every page
 * selection, and currentData, read by each toolbar action. Delete and unhide run as callbacks of
 * extSdAuthHelper.checkFileAsync. The view model answers through named events that close the page,
 * redraw the pager or show a toast, and on leaving, removed files are posted back on
 * "event_media_removed".
 */
package com.valvatec.page.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.crashlytics.android.Crashlytics
import com.flatfish.video.privacy.R
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.common.dialog.WarnDialog
import com.valvatec.common.widget.photoview.ForegroundPhotoView
import com.valvatec.common.widget.photoview.PreviewAdapter
import com.valvatec.pojo.PrivacyFile
import com.valvatec.pojo.PrivacyPhotoFile
import com.valvatec.pojo.PrivacyVideoFile

import com.jeremyliao.liveeventbus.LiveEventBus
import app.breakin.model.ActivityResultEvent
import app.analytics.EventLogger
import app.model.PrivacyFileList
import com.bumptech.glide.Glide as ImageLoader
import logging.Logger
import app.player.params.PlayerLauncher
import app.player.params.PlayerParams

import kotlinx.android.synthetic.main.fragment_privacy_detail.*

class PrivacyDetailFragment : ProcessFragment<PrivacyDetailVM>() {

    companion object {
        const val TAG = "PrivacyDetailFragment"
    }

    private val args: PrivacyDetailFragmentArgs by navArgs()

    override fun pageName(): String {
        return "privacy_detail"
    }

    // Runs each time the sticky list is delivered, so a new delivery replaces the adapter. The
    // adapter reads vm().dataList after vm().initData has received the navigation position and the
    // list, not dataList directly.
    private fun initData(dataList: List<PrivacyFile>) {

        vm().initData(args.position, dataList)

        val adapter = object : PreviewAdapter<PrivacyFile>(
            context!!,
            vm().dataList
        ) {
            override fun loadPreview(imageView: ForegroundPhotoView, e: PrivacyFile, position: Int) {

                // Only photo pages can be zoomed; video pages show an image under a play icon.
                imageView.isZoomable = e is PrivacyPhotoFile

                if (e is PrivacyVideoFile) {
                    // The setter, not the field, so the icon's size is taken too.
                    imageView.setForegroundDrawable(
                        ContextCompat.getDrawable(this@PrivacyDetailFragment.context!!, R.drawable.ic_play_big))

                    // Starts the player with the view model's videoList and the index of this file
                    // in that list (indexOfVideo), not the pager position, because the pager holds
                    // photos and videos together.
                    imageView.setOnClickListener {
                        EventLogger.INSTANCE.logPreviewFile(vm().getType(e), "play")
                        val videoList = vm().videoList
                        val indexOfVideo = vm().indexOfVideo(e)
                        val builder = PlayerParams.PlayerParamsBuilder()
                        builder.setVideoListIndex(indexOfVideo)
                        // PlayerParamsBuilder has no auto-play, private or menu options (its menu
                        // entries share, download and music are off by default).
                        builder.setFrom("")
                        val params = builder.build()
                        PlayerLauncher.launchPlayer(this@PrivacyDetailFragment.context, params, videoList)
                    }
                } else {
                    // Resets both, so a photo page shows no play icon and a click on it does
                    // nothing.
                    imageView.setForegroundDrawable(null)
                    imageView.setOnClickListener(null)
                }

                // Both kinds of file go through the same image load, whatever the icon and click
                // settings above.
                loadImage(e, imageView)
            }

            // Forces the pager to rebuild its pages whenever the data changes
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
        }

        view_pager!!.adapter = adapter

        // On a freshly set adapter, selecting page 0 fires no onPageSelected, so position 0 is
        // stored and logged here directly. Any other position is reached by the jump below, and
        // the page listener reports it.
        if (vm().currentPosition == 0) {
            onCurrentChanged(0)
        } else {
            // false jumps straight to the page without a scroll animation.
            view_pager!!.setCurrentItem(vm().currentPosition, false)
        }
    }

    // Glide is bound to this fragment, so its requests follow the fragment's lifecycle.
    private fun loadImage(item: PrivacyFile, imageView: ImageView) {
        ImageLoader.with(this).load(item.encryptedPath)
            .into(imageView)
    }

    override public fun layoutId(): Int {
        return R.layout.fragment_privacy_detail
    }

    // Keeps vm().currentPosition in step with the visible page, so delete, unhide and info act on
    // the file the user is looking at. Logs one preview view for each page shown.
    private fun onCurrentChanged(position: Int) {
        vm().currentPosition = position
        EventLogger.INSTANCE.logPreviewView(vm().getType(vm().currentData))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registered here, before the sticky list is delivered when the view starts, so the jump
        // in initData already reaches this listener.
        view_pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                onCurrentChanged(position)
            }

        })

        // Closes through onBackPressed, so any removals are still posted before the page goes.
        vm().bindVmEventHandler("_event_close", object : BaseViewModel.ViewModelEventHandler<PrivacyFile> {
            override fun handle(t: PrivacyFile?) {
                onBackPressed()
            }
        })

        vm().bindVmEventHandler("_event_message", object : BaseViewModel.ViewModelEventHandler<PrivacyFile> {
            override fun handle(t: PrivacyFile?) {
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
                // view model's current list.
                view_pager.adapter?.notifyDataSetChanged()
            }
        })

        vm().bindVmEventHandler("_event_toast", object : BaseViewModel.ViewModelEventHandler<String> {
            override fun handle(t: String) {
                Toast.makeText(context!!, t, Toast.LENGTH_LONG).show()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to extSdAuthHelper, which deals with the access request started for
        // checkFileAsync.
        vm().extSdAuthHelper.handleActivityResult(requestCode, resultCode, data)
    }

    // Removals are sent in one post as the page closes, and not at all when nothing was removed.
    override fun onBackPressed() {
        val removeList = vm().removeList
        if (removeList.isNotEmpty()) {
            LiveEventBus.get("event_media_removed", PrivacyFileList::class.java).post(PrivacyFileList(removeList))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera and the SD-card access request are started from the activity, which re-posts
        // their results on the bus (BaseActivity).
        LiveEventBus.get("event_activity_result", ActivityResultEvent::class.java).observe(this, Observer {
            // Results from the bus go through the same override as direct results, so both reach
            // the helper in the same way.
            onActivityResult(it.requestCode, it.resultCode, it.data)
        })
    }

    override fun onClickCancel() {

    }

    override fun onResume() {
        super.onResume()

        // An empty list leaves nothing to show, so the case is logged as a non-fatal report and
        // the page closes itself.
        if (vm().dataList.size == 0) {
            Logger.debug(TAG, "dataList should not be 0")
            Crashlytics.logException(IllegalStateException("dataList should not be 0"))
            onBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view's lifecycle: the list, posted before this page opened, arrives once
        // the pager exists, and no events reach it once the view is destroyed.
        LiveEventBus.get("event_media", PrivacyFileList::class.java).observeSticky(viewLifecycleOwner, Observer<PrivacyFileList> {
            Logger.info(TAG, "receive event media ${it.items.size}")
            initData(it.items)
        })
        // The toolbar's back arrow also goes through onBackPressed, so removals are reported there
        // too.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The tap is logged before the dialog opens, so it is counted even if the user then
        // cancels.
        image_privacy_delete.setOnClickListener {
            EventLogger.INSTANCE.logPreviewFile(vm().getType(vm().currentData), "delete")
            WarnDialog()
                .setTitle(getString(R.string.action_delete))
                .setContent(getString(R.string.delete_file_tips))
                .setContentColor(ContextCompat.getColor(context!!, R.color.red))
                .setNegativeButton(getString(R.string.action_cancel))
                .setPositiveButton(getString(R.string.action_delete))
                .setPositiveClick {
                    // The current file is read when the delete is confirmed, not when the button
                    // was tapped.
                    val currentItem = vm().currentData
                    // The delete is passed as a callback instead of running directly, so whether
                    // and when it runs is up to the helper, which is given the activity.
                    vm().extSdAuthHelper.checkFileAsync(activity!!, currentItem) {
                        vm().delete(currentItem)
                    }
                }
                .show(childFragmentManager, "dialog")
        }

        image_privacy_unhide.setOnClickListener {
            EventLogger.INSTANCE.logPreviewFile(vm().getType(vm().currentData), "unhide")
            WarnDialog()
                .setTitle(getString(R.string.unhide_to))
                .setContent(getString(R.string.origin_path))
                .setInfo(vm().currentData.filePath!!)
                .setNegativeButton(getString(R.string.action_cancel))
                .setPositiveButton(getString(R.string.action_unhide))
                .setPositiveClick {
                    val currentItem = vm().currentData
                    vm().extSdAuthHelper.checkFileAsync(activity!!, currentItem) {
                        vm().unHide(currentItem)
                    }
                }
                .show(childFragmentManager, "dialog")
        }

        image_privacy_info.setOnClickListener {
            EventLogger.INSTANCE.logPreviewFile(vm().getType(vm().currentData), "info")
            val fragment = PrivacyInfoFragment()
            // The info page gets the file current at the time of the tap.
            fragment.arguments = PrivacyInfoFragmentArgs(vm().currentData).toBundle()
            // replace swaps out any info page already in info_show, so repeated taps show a single
            // panel.
            childFragmentManager
                .beginTransaction()
                .replace(R.id.info_show, fragment, "info")
                .commit()
        }
    }
}
