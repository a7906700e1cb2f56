/*
 * Turns scroll callbacks into position changes: onScrolled asks the layout manager for the first
 * visible item and calls onPositionChanged only when that position differs from the last one
 * reported.
 */
package app.binding;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports the first visible item's position whenever scrolling changes it (linear and grid
 * layouts).
 */
public abstract class PageScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView.LayoutManager layoutManager;
    /**
     * Starts at NO_POSITION, so the first scroll that shows an item reports it.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    public PageScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onPositionChanged(int position);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check; any other
        // layout manager never reports.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (position != lastPosition) {
            lastPosition = position;
            onPositionChanged(position);
        }
    }
}
