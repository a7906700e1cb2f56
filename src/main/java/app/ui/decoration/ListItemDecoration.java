package app.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base item decoration with a width, a height and an optional color drawable.
 */
public abstract class ListItemDecoration {

    /**
     * Size fields are public and mutable, so the getters reflect any later assignment.
     */
    public int width, height;
    public Drawable drawable;

    /**
     * A transparent color leaves the drawable null, so getDrawable may return null and callers
     * must check before drawing.
     */
    public ListItemDecoration(int width, int height, @ColorInt int color) {
        this.width = width;
        this.height = height;

        if (color != Color.TRANSPARENT) {
            drawable = new ColorDrawable(color);
        }
    }


    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** The divider width, as the Kotlin decorations call it. */
    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public final Drawable getDrawable() {
        return drawable;
    }


    /**
     * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The state of RecyclerView
     */
    public abstract void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state);


    /**
     * Draw any appropriate decorations into the Canvas supplied to the RecyclerView.
     *
     * @param c      Canvas to draw into
     * @param parent RecyclerView this ItemDecoration is drawing into
     * @param state  The current state of RecyclerView
     */
    public abstract void drawOverlay(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state);
}
