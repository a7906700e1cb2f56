/*
 * Divider decoration for a RecyclerView that uses GridLayoutManager. getItemOffsets reserves space
 * around each item, and drawOverlay paints the drawable inside that space. In vertical grids,
 * items in the first row get space above, every item gets space below, and side space is split by
 * span index. Horizontal grids swap the two axes. The casts to GridLayoutManager throw if a
 * different layout manager is attached.
 */
package app.ui.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(drawableId: Int, widthDp: Int, heightDp: Int) : ListItemDecoration(drawableId, widthDp, heightDp) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        getGridOffsets(outRect, view, parent, state)
    }

    override fun drawOverlay(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawGrid(canvas, parent, state)
    }

    fun drawGrid(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as GridLayoutManager
        val spanSizeLookup = manager.spanSizeLookup
        // Nothing is drawn when there is no drawable or no child is laid out.
        if (drawable == null || manager.childCount == 0) {
            return
        }
        val span = manager.spanCount
        val child_num = parent.childCount
        if (manager.orientation == RecyclerView.VERTICAL) {
            for (i in 0 until child_num) {
                val child = parent.getChildAt(i)
                val width = child.run { manager.getLeftDecorationWidth(this) + manager.getRightDecorationWidth(this) }
                // Offsets the vertical line past child.right. For example, with span 3 and width()
                // 12, every item's left plus right inset is 16, so 16*3/4 = 12, and (12 + 1 -
                // 12)/2 = 0.5.
                val v_margin = (width.toFloat() * span / (span + 1) + 1 - width()) / 2
                val height = child.run { manager.getBottomDecorationHeight(this) + 1 }
                val h_margin = (height - height()) / 2
                val insert = parent.getChildAdapterPosition(child)
                // True for items in the first row; their vertical line starts at child.top instead
                // of reaching up into the gap above.
                val isSpanGroupFirst = manager.spanSizeLookup.getSpanGroupIndex(insert, span) == 0

                // horizontal divider
                drawable?.setBounds(manager.getLeftDecorationWidth(child), (child.top - h_margin).toInt() - height(),
                        parent.getWidth() - manager.getLeftDecorationWidth(child), (child.top - h_margin).toInt())
                drawable?.draw(canvas)

                // vertical divider
                drawable?.setBounds((child.right + v_margin).toInt(), if (isSpanGroupFirst) child.top else (child.top - h_margin).toInt(),
                        (child.right + v_margin).toInt() + width(), (child.bottom + h_margin).toInt())
                drawable?.draw(canvas)
            }
        } else {
            for (i in 0 until child_num) {
                val child = parent.getChildAt(i)
                val width = child.run { manager.getRightDecorationWidth(this) + 1 }
                val v_margin = (width - width()) / 2
                val height = child.run { manager.getTopDecorationHeight(this) + manager.getBottomDecorationHeight(this) }
                val h_margin = (height.toFloat() * span / (span + 1) - height()) / 2
                val insert = parent.getChildAdapterPosition(child)
                val size = spanSizeLookup.getSpanSize(insert)
                // In horizontal mode a span group is a column, and index is the item's row inside
                // that column.
                val index = spanSizeLookup.getSpanIndex(insert, manager.spanCount)
                val isSpanGroupFirst = manager.spanSizeLookup.getSpanGroupIndex(insert, span) == 0

                // vertical divider
                if (!isSpanGroupFirst && index == 0) {
                    // Vertical lines between columns are drawn only at the top item of each column
                    // after the first, to the left of that item.
                    drawable?.setBounds((child.left - v_margin).toInt() - width(), manager.getTopDecorationHeight(child),
                            (child.left - v_margin).toInt(), parent.getHeight() - manager.getTopDecorationHeight(child))
                    drawable?.draw(canvas)
                }

                // horizontal divider
                if (index + size != span) {
                    // Skipped when the item's span range ends at the last span, so no horizontal
                    // line is drawn below the bottom row. For example, with span 3, index 1 and
                    // size 2 give 3, so the line is skipped.
                    drawable?.setBounds(if (isSpanGroupFirst) child.left else (child.left - v_margin).toInt(),
                            (child.bottom + h_margin).toInt(),
                            (child.right + h_margin).toInt(), (child.bottom + h_margin).toInt() + height())
                    drawable?.draw(canvas)
                }
            }
        }
    }

    fun getGridOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as GridLayoutManager
        val lp = view.layoutParams as GridLayoutManager.LayoutParams
        val insert = parent.getChildAdapterPosition(view)
        val span = manager.spanCount
        if (manager.orientation == RecyclerView.VERTICAL) {
            // Only the first row gets top space; every other row's top gap is the bottom inset of
            // the row above it.
            if (manager.spanSizeLookup.getSpanGroupIndex(insert, span) == 0) {
                outRect.top = height()
            }
            outRect.bottom = height()
            // An item covering every span gets width() on both sides, which matches the outer
            // edges of the other rows.
            if (lp.spanSize == span) {
                // span item 可以无缝衔接
                outRect.left = width()
                outRect.right = width()
            } else {
                // Splits width()*(span+1)/span between the two sides by column. For example, with
                // span 3 and width() 12, index 0 gets 12 left and 4 right, index 1 gets 8 and 8,
                // and index 2 gets 4 and 12. Neighbouring columns then add up to 12 between them,
                // and both outer edges get 12.
                val left: Int = ((span - lp.spanIndex).toFloat() / span * width()).toInt()
                outRect.left = left
                outRect.right = (width().toFloat() * (span + 1) / span - left).toInt()
            }
        } else {
            if (manager.spanSizeLookup.getSpanGroupIndex(insert, span) == 0) {
                outRect.left = width()
            }
            outRect.right = width()
            if (lp.spanSize == span) {
                // span item 可以无缝衔接
                outRect.top = height()
                outRect.bottom = height()
            } else {

                // Same split as the vertical case, using height() along the columns.
                val top: Int = ((span - lp.spanIndex).toFloat() / span * height()).toInt()
                outRect.top = top
                outRect.bottom = (height().toFloat() * (span + 1) / span - top).toInt()
            }
        }
    }
}
