/*
 * Wraps another adapter and places header DisplayItems before its items and footer DisplayItems
 * after them, counting only items whose isVisible is true. Each adapter position falls into one of
 * three ranges: visible headers first, then the wrapped items shifted by the header count, then
 * visible footers. A header or footer gets a view type made by subtracting its index in the full
 * list from VIEW_TYPE_HEADER or VIEW_TYPE_FOOTER, and onCreateViewHolder turns that type back into
 * the index to build a HeaderFooterViewHolder. All other positions and holders are passed to the
 * wrapped adapter. The visibility setters change one item and send either a full refresh or a
 * single insert or remove.
 */
package com.lib.valuebinding.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.display.DisplayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which is used to add header view and footer view to your RecyclerView.
 */
public class RecyclerViewAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static RecyclerViewAdapterWrapper wrap(RecyclerView.Adapter<?> wrappedAdapter) {
        return new RecyclerViewAdapterWrapper(wrappedAdapter);
    }

    /**
     * Keeps the DisplayItem that created its itemView, so binding and recycling go back to that
     * same item.
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public final DisplayItem view;

        public HeaderFooterViewHolder(DisplayItem displayItem, ViewGroup parent) {
            super(displayItem.createView(parent));
            view = displayItem;
        }

        public void bindView() {
            view.bindView(this.itemView);
        }

        public void recycleView() {
            view.recycle();
        }
    }

    /**
     * Header types count down from VIEW_TYPE_HEADER and footer types from VIEW_TYPE_FOOTER, one
     * per list index. The wrapped adapter may not use types from VIEW_TYPE_LIMIT up to
     * VIEW_TYPE_HEADER.
     */
    public static final int VIEW_TYPE_HEADER = -10000;
    public static final int VIEW_TYPE_FOOTER = -20000;
    public static final int VIEW_TYPE_LIMIT  = VIEW_TYPE_FOOTER - 10000;
    /**
     * Both lists also hold hidden items; indexes into them are list indexes, while adapter
     * positions count only visible items.
     */
    public List<DisplayItem> mHeaderViewList = new ArrayList<>();
    public List<DisplayItem> mFooterViewList = new ArrayList<>();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> mWrappedAdapter;

    /**
     * Unchecked cast, so the wrapped adapter's methods can be called with the plain ViewHolder
     * type this adapter uses.
     */
    public RecyclerViewAdapterWrapper(RecyclerView.Adapter<?> wrappedAdapter) {
        mWrappedAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) wrappedAdapter;
    }

    /**
     * Turns the n-th visible footer into its index in the full list. With footers X visible, Y
     * hidden, Z visible, n = 1 skips X, passes Y and returns 2. Returns 0 when there are fewer
     * visible footers than that.
     */
    private int getFooterListPosition(int footerVisiblePosition) {
        int size = mFooterViewList.size();
        int visiblePosition = 0;
        for (int i = 0; i < size; i++) {
            if (mFooterViewList.get(i).isVisible()) {
                if (footerVisiblePosition == visiblePosition) {
                    return i;
                } else {
                    visiblePosition++;
                }
            }
        }
        return 0;
    }

    /**
     * Adapter position of the footer at a list index: visible footers before it, plus wrapped
     * items, plus visible headers. The item's own visibility is not counted, so the same value
     * serves for an insert after showing it and for a remove after hiding it.
     */
    private int getFooterVisiblePosition(int footerListPosition) {
        int size = mFooterViewList.size();
        int visiblePosition = 0;
        for (int i = 0; i < size; i++) {
            if (footerListPosition == i) {
                return visiblePosition + mWrappedAdapter.getItemCount() + getHeaderCount();
            }
            if (mFooterViewList.get(i).isVisible()) {
                visiblePosition++;
            }
        }
        return visiblePosition + mWrappedAdapter.getItemCount() + getHeaderCount();
    }

    /**
     * Header version of getFooterListPosition: with headers A visible, B hidden, C visible,
     * visible position 1 maps to index 2; out of range gives 0.
     */
    private int getHeaderListPosition(int headerVisiblePosition) {
        int size = mHeaderViewList.size();
        int visiblePosition = 0;
        for (int i = 0; i < size; i++) {
            if (mHeaderViewList.get(i).isVisible()) {
                if (headerVisiblePosition == visiblePosition) {
                    return i;
                } else {
                    visiblePosition++;
                }
            }
        }
        return 0;
    }

    /**
     * Counts the visible headers before the list index; headers start at adapter position 0, so
     * this is also the item's adapter position.
     */
    private int getHeaderVisiblePosition(int headerListPosition) {
        int size = mHeaderViewList.size();
        int visiblePosition = 0;
        for (int i = 0; i < size; i++) {
            if (headerListPosition == i) {
                return visiblePosition;
            }
            if (mHeaderViewList.get(i).isVisible()) {
                visiblePosition++;
            }
        }
        return visiblePosition;
    }

    /**
     * Converts an adapter position to the wrapped adapter's position by subtracting the visible
     * headers.
     */
    private int recalculatePosition(int position) {
        return position - getHeaderCount();
    }

    /**
     * Null and items already in the list, compared with equals, are ignored; no change
     * notification is sent here.
     */
    public RecyclerViewAdapterWrapper addFooterView(DisplayItem footerDisplayItem) {
        if (footerDisplayItem != null && !mFooterViewList.contains(footerDisplayItem)) {
            mFooterViewList.add(footerDisplayItem);
        }
        return this;
    }

    public RecyclerViewAdapterWrapper addFooterViews(List<DisplayItem> footerDisplayItemList) {
        for (DisplayItem item : footerDisplayItemList) {
            addFooterView(item);
        }
        return this;
    }

    public RecyclerViewAdapterWrapper addHeaderView(DisplayItem headerDisplayItem) {
        if (headerDisplayItem != null && !mHeaderViewList.contains(headerDisplayItem)) {
            mHeaderViewList.add(headerDisplayItem);
        }
        return this;
    }

    public RecyclerViewAdapterWrapper addHeaderViews(List<DisplayItem> headerDisplayItemList) {
        for (DisplayItem item : headerDisplayItemList) {
            addHeaderView(item);
        }
        return this;
    }

    /**
     * Scans the list on every call, so the count always follows the current isVisible values.
     */
    public int getFooterCount() {
        int count = 0;
        for (DisplayItem item : mFooterViewList) {
            if (item.isVisible()) {
                count++;
            }
        }
        return count;
    }

    public int getHeaderCount() {
        int count = 0;
        for (DisplayItem item : mHeaderViewList) {
            if (item.isVisible()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return mWrappedAdapter.getItemCount() + getFooterCount() + getHeaderCount();
    }

    /**
     * Header ids are VIEW_TYPE_HEADER minus the adapter position, so position 1 gives -10001.
     * Footer ids subtract from VIEW_TYPE_FOOTER the position's offset from the item count less the
     * full footer list size. All other ids come from the wrapped adapter.
     */
    @Override
    public long getItemId(int position) {
        if (this.isHeaderView(position)) {
            return (long) (VIEW_TYPE_HEADER - position);
        } else if (this.isFooterView(position)) {
            return (long) (VIEW_TYPE_FOOTER - (position - (getItemCount() - mFooterViewList.size())));
        } else {
            return mWrappedAdapter.getItemId(recalculatePosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 wrapped items, headers A, B hidden, C and footers X, Y hidden, Z give 9
        // items. Position 1 is header C with type -10002. Position 8 is footer offset 8 - (9 - 2)
        // = 1, which maps to index 2, giving type -20002.
        if (this.isHeaderView(position)) {
            return VIEW_TYPE_HEADER - getHeaderListPosition(position);
        } else if (this.isFooterView(position)) {
            return VIEW_TYPE_FOOTER - getFooterListPosition(position - (getItemCount() - getFooterCount()));
        } else {
            int viewType = mWrappedAdapter.getItemViewType(recalculatePosition(position));
            // Rejects wrapped types in the closed range from VIEW_TYPE_LIMIT to VIEW_TYPE_HEADER,
            // so onCreateViewHolder cannot confuse them with header or footer types.
            if (viewType <= VIEW_TYPE_HEADER && viewType >= VIEW_TYPE_LIMIT) {
                throw new IllegalStateException("Avoid using viewType less than " + VIEW_TYPE_HEADER
                        + " and greater than " + VIEW_TYPE_FOOTER +
                        ", they are reserved for headerView and footerView in " + "RecyclerViewAdapterWrapper" + ".");
            } else {
                return viewType;
            }
        }
    }

    /**
     * Any position at or after the wrapped items plus the visible headers counts as a footer.
     */
    public boolean isFooterView(int position) {
        return position >= mWrappedAdapter.getItemCount() + getHeaderCount();
    }

    /**
     * Takes an index into the full footer list, hidden items included; an index past the end makes
     * List.get throw.
     */
    public boolean isFooterViewVisible(int visiblePosition) {
        DisplayItem displayItem = mFooterViewList.get(visiblePosition);
        return displayItem != null && displayItem.isVisible();
    }

    public boolean isHeaderView(int position) {
        return position < getHeaderCount();
    }

    public boolean isHeaderViewVisible(int visiblePosition) {
        DisplayItem displayItem = mHeaderViewList.get(visiblePosition);
        return displayItem != null && displayItem.isVisible();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mWrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer holders ignore payloads and position and bind from their own
        // DisplayItem.
        if (holder instanceof HeaderFooterViewHolder) {
            ((HeaderFooterViewHolder) holder).bindView();
        } else {
            mWrappedAdapter.onBindViewHolder(holder, recalculatePosition(position), payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: -10002 gives header index 2 and -20002 gives footer index 2.
        if (viewType <= VIEW_TYPE_HEADER && viewType > VIEW_TYPE_FOOTER) {
            DisplayItem headerDisplayItem = mHeaderViewList.get(VIEW_TYPE_HEADER - viewType);
            return new HeaderFooterViewHolder(headerDisplayItem, parent);
        } else if (viewType <= VIEW_TYPE_FOOTER && viewType > VIEW_TYPE_LIMIT) {
            DisplayItem footerDisplayItem = mFooterViewList.get(VIEW_TYPE_FOOTER - viewType);
            return new HeaderFooterViewHolder(footerDisplayItem, parent);
        } else {
            return mWrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mWrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Header and footer holders get the base adapter's answer instead of the wrapped
        // adapter's.
        if (!(holder instanceof HeaderFooterViewHolder)) {
            return mWrappedAdapter.onFailedToRecycleView(holder);
        } else {
            return super.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attach and detach events for header and footer holders are not passed on.
        if (!(holder instanceof HeaderFooterViewHolder)) {
            mWrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HeaderFooterViewHolder)) {
            mWrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof HeaderFooterViewHolder) {
            ((HeaderFooterViewHolder) holder).recycleView();
        } else {
            mWrappedAdapter.onViewRecycled(holder);
        }
    }

    public RecyclerViewAdapterWrapper setFooterViewVisible(boolean visible) {
        return setFooterViewVisible(0, visible);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        mWrappedAdapter.setHasStableIds(hasStableIds);
    }

    /**
     * Acts on the header at list index 0 and uses a full refresh.
     */
    public RecyclerViewAdapterWrapper setHeaderViewVisible(boolean visible) {
        return setHeaderViewVisible(0, visible);
    }

    public RecyclerViewAdapterWrapper setFooterViewVisible(int visiblePosition, boolean visible) {
        return setFooterViewVisible(visiblePosition, visible, false);
    }

    public RecyclerViewAdapterWrapper setHeaderViewVisible(int visiblePosition, boolean visible) {
        return setHeaderViewVisible(visiblePosition, visible, false);
    }

    /**
     * Does nothing for an index past the list or when the visibility already matches. Visibility
     * changes before the notification, so the refresh sees the new counts. With useDelta, only one
     * insert or remove is sent, at getFooterVisiblePosition(index).
     */
    public RecyclerViewAdapterWrapper setFooterViewVisible(int index, boolean visible, boolean useDelta) {
        if (index >= mFooterViewList.size()) {
            return this;
        }
        DisplayItem footerDisplayItem = mFooterViewList.get(index);
        if (footerDisplayItem != null && footerDisplayItem.isVisible() != visible) {
            if (visible) {
                footerDisplayItem.setVisible(true);
                if (useDelta) {
                    notifyItemInserted(getFooterVisiblePosition(index));
                } else {
                    notifyDataSetChanged();
                }
            } else {
                footerDisplayItem.setVisible(false);
                if (useDelta) {
                    notifyItemRemoved(getFooterVisiblePosition(index));
                } else {
                    notifyDataSetChanged();
                }
            }
        }
        return this;
    }

    /**
     * Same flow for headers; the delta position is the count of visible headers before index.
     */
    public RecyclerViewAdapterWrapper setHeaderViewVisible(int index, boolean visible, boolean useDelta) {
        if (index >= mHeaderViewList.size()) {
            return this;
        }
        DisplayItem headerDisplayItem = mHeaderViewList.get(index);
        if (headerDisplayItem != null && headerDisplayItem.isVisible() != visible) {
            if (visible) {
                headerDisplayItem.setVisible(true);
                if (useDelta) {
                    notifyItemInserted(getHeaderVisiblePosition(index));
                } else {
                    notifyDataSetChanged();
                }
            } else {
                headerDisplayItem.setVisible(false);
                if (useDelta) {
                    notifyItemRemoved(getHeaderVisiblePosition(index));
                } else {
                    notifyDataSetChanged();
                }
            }
        }
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Same split as the payload overload.
        if (holder instanceof HeaderFooterViewHolder) {
            ((HeaderFooterViewHolder) holder).bindView();
        } else {
            mWrappedAdapter.onBindViewHolder(holder, recalculatePosition(position));
        }
    }
}
