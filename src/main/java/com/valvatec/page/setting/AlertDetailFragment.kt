/*
 * Shows a pager of break-in alert photos taken from navigation arguments and keeps the toolbar
 * title and password line in step with the page on screen. The arguments are parsed lazily from
 * the fragment's Bundle, and the adapter loads each photo from its path with Glide. Each page
 * change calls onCurrentChanged, which labels the alert's timestamp as today, yesterday or a full
 * date and fills in the recorded password.
 */
package com.valvatec.page.setting

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavArgsLazy
import androidx.viewpager.widget.ViewPager

import com.flatfish.video.privacy.R
import com.valvatec.common.ui.BaseFragment
import com.valvatec.common.ui.BaseVM
import com.valvatec.common.widget.photoview.FixViewPager
import com.valvatec.common.widget.photoview.ForegroundPhotoView
import com.valvatec.common.widget.photoview.PreviewAdapter
import com.valvatec.pojo.BreakInAlert

import com.bumptech.glide.Glide as ImageLoader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlertDetailFragment : BaseFragment<BaseVM>() {

    override fun layoutId() = R.layout.fragment_alert_detail

    /**
     * Parsed on first access from the fragment's Bundle through the supplier, which throws if the
     * fragment has no arguments.
     */
    private val args: AlertDetailFragmentArgs by NavArgsLazy(
        AlertDetailFragmentArgs::class,
        AlertDetailFragmentArgsSupplier(this)
    )

    override fun pageName() = "alert_detail"

    /**
     * Only older alerts get the full yyyy/MM/dd HH:mm form; today and yesterday put the localized
     * word before the shorter HH:mm text.
     */
    private fun dateTimeFormat(dateTime: Long): String {
        val timeText = SimpleDateFormat("HH:mm", Locale.getDefault())
            .format(Date(dateTime))
        return when {
            DateUtils.isToday(dateTime) ->
                "${getString(R.string.today)} $timeText"
            isYesterday(dateTime) ->
                "${getString(R.string.yesterday)} $timeText"
            else -> SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
                .format(Date(dateTime))
        }
    }

    /**
     * Shifts the time forward one day and asks whether that lands today: 23:00 yesterday plus 24
     * hours is 23:00 today, so this returns true. The product 86,400,000 fits in an Int.
     */
    private fun isYesterday(dateTime: Long): Boolean =
        DateUtils.isToday(dateTime + 24 * 60 * 60 * 1000)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { onBackPressed() }

        requireView().findViewById<FixViewPager>(R.id.image_photo)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) = Unit

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) = Unit

                override fun onPageSelected(position: Int) {
                    onCurrentChanged(position)
                }

            })

        // The adapter gets a list built from the argument array, and loadPreview sends each page's
        // image to loadImage.
        val adapter = object : PreviewAdapter<BreakInAlert>(
            context!!,
            args.breakinAlert.toList()
        ) {
            override fun loadPreview(
                view: ForegroundPhotoView,
                item: BreakInAlert,
                position: Int
            ) = loadImage(item, view)
        }

        requireView().findViewById<FixViewPager>(R.id.image_photo).adapter = adapter

        // Page 0 fires no page-selected event, so update the header directly
        if (args.position == 0) {
            onCurrentChanged(0)
        } else {
            // Jumping with smoothScroll false changes the current item, which triggers
            // onPageSelected and so updates the header.
            requireView().findViewById<FixViewPager>(R.id.image_photo)
                .setCurrentItem(args.position, false)
        }
    }

    private fun loadImage(item: BreakInAlert, imageView: ImageView) {
        ImageLoader.with(this).load(item.path).into(imageView)
    }

    private fun onCurrentChanged(position: Int) {
        // Indexes the argument array directly, so a position outside its bounds throws here.
        args.breakinAlert[position].let { item ->
            requireView().findViewById<Toolbar>(R.id.toolbar).let {
                it.title = dateTimeFormat(item.timestamp)

            }
            requireView().findViewById<TextView>(R.id.text_password).let {
                it.text = getString(R.string.password_show_format, item.password)
            }
        }
    }
}
