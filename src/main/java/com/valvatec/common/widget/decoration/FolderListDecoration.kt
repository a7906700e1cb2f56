/*
 * Spaces the items of a grid RecyclerView and can paint those gaps with one solid color.
 * getItemOffsets gives the outer edges a full leftRight or topBottom gap and splits the gaps
 * between spans so that every item that is not full-span gets the same total inset. onDraw then
 * reads those insets back from the GridLayoutManager to place divider strips in the gaps. Both
 * methods branch on orientation, with the horizontal branch mirroring the vertical one on swapped
 * axes, and both do nothing unless the layout manager is a GridLayoutManager.
 */
package com.valvatec.common.widget.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FolderListDecoration(
    @JvmField val leftRight: Int,
    @JvmField val topBottom: Int,
    color: Int = 0
) : RecyclerView.ItemDecoration() {
    /**
     * Stays null unless a nonzero color was given, and onDraw returns early while it is null.
     */
    @JvmField
    var mDivider: Drawable? = null

    init {
        // A zero color means no divider is drawn
        if (color != 0) {
            mDivider = ColorDrawable(color)
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val layoutManager = parent.layoutManager
        // The else branch evaluates null ?: return, so any layout manager other than
        // GridLayoutManager gets no offsets at all.
        val gridLayoutManager =
            if (layoutManager is GridLayoutManager) layoutManager else null
                ?: return
        val layoutParams =
            view.layoutParams as GridLayoutManager.LayoutParams
        val viewPosition = parent.getChildAdapterPosition(view)
        val spanCount = gridLayoutManager.spanCount
        val orientation = gridLayoutManager.orientation
        if (orientation == GridLayoutManager.VERTICAL) {
            // An item spanning the whole row gets the full side gap on both edges and no top
            // inset, even in the first row.
            if (layoutParams.spanSize == spanCount) {
                outRect.left = leftRight
                outRect.right = leftRight
            } else {
                val spanGroupIndex =
                    gridLayoutManager.spanSizeLookup.getSpanGroupIndex(viewPosition, spanCount)
                // Only the first row gets a top inset, while every row gets topBottom below, so
                // adjacent rows are separated by a single gap.
                if (spanGroupIndex == 0) {
                    outRect.top = topBottom
                }
                // With spanCount 3 and leftRight 30, span indexes 0, 1 and 2 get left 30, 20, 10
                // and right 10, 20, 30, so the outer edges get 30, each inner gap totals 30, and
                // every item loses 40 px of width.
                outRect.left =
                    ((spanCount - layoutParams.spanIndex) / spanCount.toFloat() * leftRight).toInt()
                outRect.right =
                    (leftRight.toFloat() * (spanCount + 1) / spanCount.toFloat() - outRect.left).toInt()
            }
            outRect.bottom = topBottom
        } else {
            // The same scheme with axes swapped: columns take the place of rows, and topBottom is
            // split across the spans.
            if (layoutParams.spanSize == spanCount) {
                outRect.bottom = topBottom
                outRect.top = topBottom
            } else {
                val spanGroupIndex =
                    gridLayoutManager.spanSizeLookup.getSpanGroupIndex(viewPosition, spanCount)
                if (spanGroupIndex == 0) {
                    outRect.left = leftRight
                }
                outRect.top =
                    ((spanCount - layoutParams.spanIndex) / spanCount.toFloat() * topBottom).toInt()
                outRect.bottom =
                    (topBottom.toFloat() * (spanCount + 1) / spanCount.toFloat() - outRect.top).toInt()
            }
            outRect.right = leftRight
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val gridLayoutManager =
            if (layoutManager is GridLayoutManager) layoutManager else null
                ?: return
        val sizeLookup = gridLayoutManager.spanSizeLookup
        // This check uses the layout manager's child count, while the loop below iterates over
        // parent.childCount.
        if (mDivider == null || gridLayoutManager.childCount == 0) {
            return
        }
        val spanCount = gridLayoutManager.spanCount
        val childCount = parent.childCount
        val orientation = gridLayoutManager.orientation
        var i = 0
        if (orientation == GridLayoutManager.VERTICAL) {
            while (i < childCount) {
                val child = parent.getChildAt(i)
                // Turns the item's horizontal insets back into a small float offset; with the
                // example numbers the decorations sum to 40, giving (40*3/4 + 1 - 30)/2 = 0.5.
                val left =
                    ((gridLayoutManager.getLeftDecorationWidth(child) + gridLayoutManager.getRightDecorationWidth(
                        child
                    )).toFloat() * spanCount / (spanCount + 1) + 1 - leftRight) / 2
                // The integer division happens before toFloat, so when the bottom decoration
                // equals topBottom this is 1/2 = 0.
                val bottom =
                    ((gridLayoutManager.getBottomDecorationHeight(child) + 1 - topBottom) / 2).toFloat()
                val position = parent.getChildAdapterPosition(child)
                val groupIndex = sizeLookup.getSpanGroupIndex(position, spanCount)
                // Horizontal strip above the child
                val sbLeft = gridLayoutManager.getLeftDecorationWidth(child)
                // The strip is inset by the child's left decoration width at both ends of the
                // parent's width.
                val sbRight = parent.width - gridLayoutManager.getLeftDecorationWidth(child)
                val sbTop = (child.top - bottom).toInt() - topBottom
                val sbBottom = sbTop + topBottom
                mDivider?.setBounds(sbLeft, sbTop, sbRight, sbBottom)
                mDivider?.draw(c)
                // Vertical strip to the right of the child
                val sbLeftV = (child.right + left).toInt()
                val sbRightV = sbLeftV + leftRight
                // In the first row the vertical strip starts at the child's top, and in later rows
                // it is extended upward by bottom.
                val sbTopV = if (groupIndex == 0) child.top else child.top - bottom.toInt()
                val sbBottomV = (child.bottom + bottom).toInt()
                mDivider?.setBounds(sbLeftV, sbTopV, sbRightV, sbBottomV)
                mDivider?.draw(c)
                i++
            }
        } else {
            while (true) {
                if (i >= childCount) {
                    break
                }
                val child = parent.getChildAt(i)
                // As in the vertical branch, the integer division happens before toFloat; left
                // below uses the float form over the top and bottom decorations.
                val top = ((gridLayoutManager.getRightDecorationWidth(child) + 1 - leftRight) / 2).toFloat()
                val left = ((gridLayoutManager.getTopDecorationHeight(child) + gridLayoutManager
                    .getBottomDecorationHeight(child)).toFloat() * spanCount / (spanCount + 1) - topBottom) / 2
                val adapterPosition = parent.getChildAdapterPosition(child)
                val spanSize = sizeLookup.getSpanSize(adapterPosition)
                val spanIndex = sizeLookup.getSpanIndex(adapterPosition, gridLayoutManager.spanCount)
                val groupIndex = sizeLookup.getSpanGroupIndex(adapterPosition, spanCount)
                // Vertical strip to the left of the first child in each later group
                if (groupIndex != 0 && spanIndex == 0) {
                    // The strip is leftRight wide and ends at child.left minus top, running from
                    // the child's top decoration height down to the parent height minus that
                    // height.
                    val sbTopV = ((child.left - top).toInt()) - leftRight
                    val sbTopV2 = sbTopV + leftRight
                    val sbLeftV = gridLayoutManager.getTopDecorationHeight(child)
                    val sbRightV = parent.height - gridLayoutManager.getTopDecorationHeight(child)
                    mDivider?.setBounds(sbTopV, sbLeftV, sbTopV2, sbRightV)
                    mDivider?.draw(c)
                }
                // Horizontal strip below the child unless it ends the group
                if (spanIndex + spanSize != spanCount) {
                    val sbLeftH = if (groupIndex == 0) child.left else child.left - top.toInt()
                    val sbTopH = (child.right + left).toInt()
                    val sbRightH = (child.bottom + top).toInt()
                    val sbBottomH = sbRightH + topBottom
                    // setBounds takes left, top, right, bottom, so this strip spans x from sbLeftH
                    // to sbTopH and y from sbRightH to sbBottomH, topBottom tall.
                    mDivider?.setBounds(sbLeftH, sbRightH, sbTopH, sbBottomH)
                    mDivider?.draw(c)
                }
                i++
            }
        }
    }
}
