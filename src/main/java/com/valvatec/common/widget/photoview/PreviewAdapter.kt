/*
 * Backs a ViewPager whose pages are full-size ForegroundPhotoView instances built on demand, and
 * subclasses fill each page through loadPreview. The page view is itself the key object, so
 * isViewFromObject compares identity and destroyItem removes that view directly.
 */
package com.valvatec.common.widget.photoview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class PreviewAdapter<T>(
    @JvmField val mContext: Context,
    @JvmField val mPreviewList: List<T>?
) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        // A null list yields zero pages, so instantiateItem is not reached with a null list.
        return mPreviewList?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val frameLayout = ForegroundPhotoView(mContext)
        // -1 is MATCH_PARENT, so the page fills the pager, and the view is added before
        // loadPreview runs.
        frameLayout.layoutParams = ViewGroup.LayoutParams(-1, -1)
        container.addView(frameLayout)
        val previewItem = mPreviewList!![position]
        loadPreview(frameLayout, previewItem, position)
        return frameLayout
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    abstract fun loadPreview(imageView: ForegroundPhotoView, item: T, position: Int)
}
