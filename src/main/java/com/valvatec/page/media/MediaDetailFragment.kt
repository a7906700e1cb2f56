/*
 * Shows a swipeable full-screen preview of one folder's media, with a selection check, a selected
 * count, a page counter and an info panel for the item on screen. onActivityCreated loads the
 * folder from the shared ShareMediaVM into MediaDetailVM, attaches the pager adapter and moves to
 * the requested page. Each page change then refreshes the labels through onCurrentChanged and
 * stores the position in the VM, where current and toggle read it. Selection travels through the
 * sticky "event_media_select" bus: it is applied on create, and the VM's selected items are posted
 * back when the user leaves.
 */
package com.valvatec.page.media

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavArgsLazy
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.convert.VideoFileMapper
import app.model.MediaList
import com.crashlytics.android.Crashlytics
import com.lib.valuebinding.mvvm.BaseViewModel
import com.valvatec.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.widget.CheckableImageView
import com.valvatec.common.widget.photoview.FixViewPager
import com.valvatec.common.widget.photoview.ForegroundPhotoView
import com.valvatec.common.widget.photoview.PreviewAdapter
import com.valvatec.pojo.MediaFile
import com.valvatec.pojo.PictureFile
import com.valvatec.pojo.VideoFile
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jeremyliao.liveeventbus.LiveEventBus
import app.util.TimeFormatter
import app.player.params.PlayerLauncher
import app.player.params.PlayerParams
import java.util.concurrent.TimeUnit

class MediaDetailFragment : BaseFragment<MediaDetailVM>() {

    override fun pageName(): String {

        return "media_detail"
    }

    /**
     * Parsed on first access through MediaDetailFragmentArgs.fromBundle, with ArgumentsProvider
     * supplying the fragment's arguments.
     */
    private val args: MediaDetailFragmentArgs by NavArgsLazy(MediaDetailFragmentArgs::class, ArgumentsProvider(this))

    private fun loadImage(item: MediaFile, imageView: ImageView) {

        // DATA caches the source file's bytes on disk rather than the resized result.
        Glide.with(this)
                .load(item.path)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView)

    }

    override fun layoutId(): Int {
        return com.flatfish.video.privacy.R.layout.fragment_media_detail
    }

    private fun onCurrentChanged(position: Int) {

        // Reads from the position argument rather than mCurrentPosition, because onPageSelected
        // calls this before it stores the new position.
        val item = vm().get(position)

        if (item is PictureFile) {

            requireView().findViewById<TextView>(R.id.text_media_info).text = getString(com.flatfish.video.privacy.R.string.resolution, item.width, item.height)
            // Pictures show no icon beside the text; without this, the play icon set for a video
            // would stay after swiping from a video to a picture.
            requireView().findViewById<TextView>(R.id.text_media_info).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        } else if (item is VideoFile) {

            requireView().findViewById<TextView>(R.id.text_media_info).text = TimeFormatter.formatDuration(item.duration, TimeUnit.MILLISECONDS)
            requireView().findViewById<TextView>(R.id.text_media_info).setCompoundDrawablesWithIntrinsicBounds(com.flatfish.video.privacy.R.drawable.ic_play, 0, 0, 0)

        }

        val isSelected = vm().isSelect(vm().get(position))

        requireView().findViewById<CheckableImageView>(R.id.radio_media_select).isChecked = isSelected
        requireView().findViewById<TextView>(R.id.text_media_select).text = getString(com.flatfish.video.privacy.R.string.n_file_selected, vm().selectCount())

        // The page text is one-based: position 0 of 5 items shows 1 and 5.
        requireView().findViewById<TextView>(R.id.text_media_page).text = getString(com.flatfish.video.privacy.R.string.extra, position + 1, vm().count())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val shareVM = getShareVm(ShareMediaVM::class.java)

        // Returns before initData, so nothing is loaded into the VM or the pager.
        if (shareVM.isEmpty) {
            Crashlytics.logException(IllegalStateException("share media vm should not be empty"))
            onBackPressed()
            return
        }

        vm().initData(shareVM, args.dataPosition, args.showPosition)

        val adapter = object : PreviewAdapter<MediaFile>(requireContext(), vm().data()) {
            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes the pager rebuild every page whenever the adapter is
                // notified of a data change.
                return PagerAdapter.POSITION_NONE
            }

            override fun loadPreview(imageView: ForegroundPhotoView, e: MediaFile, position: Int) {
                // Only pictures can be zoomed; a video page shows its preview image with a play
                // overlay instead.
                imageView.isZoomable = e is PictureFile

                //show play button
                if (e is VideoFile) {
                    imageView.setForegroundDrawable(ContextCompat.getDrawable(requireContext(), com.flatfish.video.privacy.R.drawable.ic_play_big))
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {

                            //start video play...
                            val videoList = vm().videoInfoList
                            val videoItem = VideoFileMapper.toMediaItem(e)
                            // This is the video's index within the video-only list, not its pager
                            // position; indexOf gives -1 if no equal VideoInfo is found.
                            val videoIndex = videoList.indexOf(videoItem)

                            val builder = PlayerParams.PlayerParamsBuilder()
                            builder.setVideoListIndex(videoIndex)
                            builder.setGestureSupport(true)
                            builder.setImmersiveSupport(true)
                            builder.setOrientationOpen(false)
                            builder.setFrom("")
                            val params = builder.build()

                            // The player receives the full video-only list together with the start
                            // index.
                            PlayerLauncher.launchPlayer(context, params, videoList)
                        }

                    })
                } else {
                    imageView.setForegroundDrawable(null)
                    imageView.setOnClickListener(null)
                }

                loadImage(e, imageView)

            }
        }

        requireView().findViewById<FixViewPager>(R.id.view_pager).adapter = adapter


        val position = vm().mCurrentPosition
        // A fresh pager already shows page 0, so selecting it would not fire onPageSelected; the
        // labels are filled directly instead.
        if (position == 0) {
            onCurrentChanged(0)
        } else {
            // Jumping without animation fires onPageSelected, which fills the labels and stores
            // the position.
            requireView().findViewById<FixViewPager>(R.id.view_pager).setCurrentItem(position, false)
        }
    }

    override fun onBackPressed() {

        //notify select
        LiveEventBus.get<MediaList>("event_media_select").post(MediaList(vm().selectedData()))

        super.onBackPressed()

    }

    /**
     * Feeds the fragment's arguments to NavArgsLazy and throws IllegalStateException when the
     * fragment has none.
     */
    class ArgumentsProvider(private val fragment: Fragment) : Function0<Bundle> {
        override fun invoke(): Bundle {
            return fragment.arguments
                ?: throw IllegalStateException("Fragment ${fragment} has null arguments")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sticky observation also delivers the last list posted before this fragment subscribed,
        // so selections made elsewhere are applied here.
        LiveEventBus.get("event_media_select", MediaList::class.java).observeSticky(this, object : Observer<MediaList> {
            override fun onChanged(data: MediaList) {

                vm().select(data.items,true)

            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        requireView().findViewById<CheckableImageView>(R.id.radio_media_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                vm().toggle()
            }
        })

        requireView().findViewById<ImageView>(R.id.image_media_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each click replaces whatever is in the info container with a new
                // MediaInfoFragment for the current item; the transaction is not added to the back
                // stack.
                childFragmentManager.beginTransaction()
                        .replace(com.flatfish.video.privacy.R.id.info_show, MediaInfoFragment().apply {
                            arguments = MediaInfoFragmentArgs(this@MediaDetailFragment.vm().current).toBundle()
                        }, "info")
                        .commit()
            }
        })

        requireView().findViewById<FixViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                onCurrentChanged(position)
                // Stored after the labels refresh; current, toggle and the select handler all read
                // this field.
                vm().mCurrentPosition = position
            }

        })

        vm().bindVmEventHandler("_select_changed", object : BaseViewModel.ViewModelEventHandler<Int> {
            override fun handle(data: Int?) {
                val position = data

                // Refreshes only for -3 or a non-negative position; other values leave the check
                // and the count unchanged.
                if ((position != null && position == -3) || position!! >= 0) {
                    val isSelected = vm().isSelect(vm().current)
                    requireView().findViewById<CheckableImageView>(R.id.radio_media_select).isChecked = isSelected
                    requireView().findViewById<TextView>(R.id.text_media_select).text = getString(com.flatfish.video.privacy.R.string.n_file_selected, vm().selectCount())
                }

            }
        })
    }
}
