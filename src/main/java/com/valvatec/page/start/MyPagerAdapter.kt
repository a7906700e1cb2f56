/*
 * Supplies the start guide's pages to a ViewPager from views built once in the constructor. Each
 * page inflates the same guide layout and fills its image, title and text; the permission page is
 * added last and only when write-storage permission is missing. The adapter then hands out and
 * removes those same view instances, and isViewFromObject matches them by identity.
 */
package com.valvatec.page.start

import android.Manifest
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.flatfish.video.privacy.R
import com.valvatec.common.VaultPermissions

class MyPagerAdapter(val context: Context) : PagerAdapter() {
    var list: MutableList<View>? = ArrayList()

    init {
        val onePager: View = LayoutInflater.from(context).inflate(
            R.layout.layout_guide,
            null
        )
        with(onePager) {
            findViewById<ImageView>(R.id.img_guide).setImageResource(R.drawable.img_guide_1)
            findViewById<TextView>(R.id.text_guide_title).setText(R.string.guide_1_title)
            findViewById<TextView>(R.id.text_guide_content).setText(R.string.guide_1_content)
        }
        list!!.add(onePager)

        // The second page shows the third guide's drawable and strings, so the order is guide 1,
        // guide 3, then the optional permission page.
        val threePager: View = LayoutInflater.from(context).inflate(
            R.layout.layout_guide,
            null
        )
        with(threePager) {
            findViewById<ImageView>(R.id.img_guide).setImageResource(R.drawable.img_guide_3)
            findViewById<TextView>(R.id.text_guide_title).setText(R.string.guide_3_title)
            findViewById<TextView>(R.id.text_guide_content).setText(R.string.guide_3_content)
        }
        list!!.add(threePager)

        val twoPager: View

        // Count is 3 when WRITE_EXTERNAL_STORAGE is not granted and 2 when it is, fixed at
        // construction.
        if (!VaultPermissions.hasPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            twoPager = LayoutInflater.from(context).inflate(
                R.layout.layout_guide,
                null
            )
            with(twoPager) {
                findViewById<ImageView>(R.id.img_guide).setImageResource(R.drawable.img_permissions)
                findViewById<TextView>(R.id.text_guide_title).setText(R.string.start_to_use)
                findViewById<TextView>(R.id.text_guide_content).setText(R.string.request_permission_tip)
            }
            list!!.add(twoPager)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)

    }

    override fun getCount(): Int {
        return list?.size!!
    }

    /**
     * Adds the stored view instead of inflating a new one and returns it as the page key, which
     * isViewFromObject compares with ===.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(list?.get(position))
        return list?.get(position)!!
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
