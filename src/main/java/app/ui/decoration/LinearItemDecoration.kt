/*
 * Divider decoration for a RecyclerView that uses LinearLayoutManager. getLinearOffsets gives each
 * item width() or height() on its leading edge and on both cross-axis sides, and adds the trailing
 * edge only for the last adapter item. drawLinear paints the drawable after each attached child
 * except the last one.
 */
package app.ui.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearItemDecoration(
    drawableId: Int,
    widthDp: Int,
    heightDp: Int
) : ListItemDecoration(drawableId, widthDp, heightDp) {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        getLinearOffsets(outRect, view, parent, state)
    }

    override fun drawOverlay(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawLinear(canvas, parent, state)
    }


    fun drawLinear(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as LinearLayoutManager?
        if (drawable == null) {
            return
        }
        // The !! throws if no layout manager is attached, even though the cast itself allows null.
        if (manager!!.childCount == 0) {
            return
        }
        // Stops one short of the last attached child, so no divider is drawn after it.
        val child_num = parent.childCount - 1
        if (manager.orientation == RecyclerView.VERTICAL) {

            for (i in 0 until child_num) {
                val child = parent.getChildAt(i)
                // When this is the only decoration, the top inset equals height(), which leaves
                // h_margin under one pixel, so the line starts at the child's bottom edge.
                val height = child.run { manager.getTopDecorationHeight(this) + 1 }
                val h_margin = (height - height()) / 2

                drawable?.setBounds(manager.getLeftDecorationWidth(child), (child.bottom + h_margin).toInt(),
                        parent.getWidth() - manager.getLeftDecorationWidth(child), (child.bottom + h_margin).toInt() + height())

                drawable?.draw(canvas)
            }
        } else {
            for (i in 0 until child_num) {
                val child = parent.getChildAt(i)
                // Horizontal lists use the same placement, in the left inset of the next item.
                val width = child.run { manager.getLeftDecorationWidth(this) + 1 }
                val v_margin = (width - width()) / 2

                drawable?.setBounds((child.right + v_margin).toInt(), manager.getTopDecorationHeight(child),
                        (child.right + v_margin).toInt() + width(), parent.getHeight() - manager.getTopDecorationHeight(child))

                drawable?.draw(canvas)
            }
        }
    }


    fun getLinearOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        //竖直
        val manager = parent.layoutManager as LinearLayoutManager
        if (manager.orientation == RecyclerView.VERTICAL) {
            // Only the last adapter position gets trailing space. Every other item's trailing gap
            // is the next item's leading inset, so gaps are not doubled.
            if (parent.getChildAdapterPosition(view) == manager.itemCount - 1) {
                outRect.bottom = height()
            }
            outRect.top = height()
            outRect.left = width()
            outRect.right = width()
        } else {

            //水平
            if (parent.getChildAdapterPosition(view) == manager.itemCount - 1) {
                outRect.right = width()
            }
            outRect.top = height()
            outRect.left = width()
            outRect.bottom = height()
        }
    }
}
