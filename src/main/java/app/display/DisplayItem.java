package app.display;

import android.view.View;
import android.view.ViewGroup;

/**
 * A header or footer row of a RecyclerBinding list: it makes its view once, may fill it again
 * whenever the row is bound, may release it when the row is recycled, and is shown only while
 * visible.
 */
public abstract class DisplayItem {
    private boolean visible = true;

    public abstract View createView(ViewGroup parent);

    public void bindView(View view) {
    }

    public void recycle() {
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
