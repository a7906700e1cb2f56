/*
 * Binds a RecyclerView to a list held as an ObservableValue. Each setValue on the binding reaches
 * BindingAdapter.applyDataChange, which edits the adapter's own data list, refreshes key indexes
 * and sends the matching RecyclerView notification. A value can be a whole List, null, or a
 * DataChange carrying an insert, update or delete code. Builder collects layout ids, creation
 * callbacks, binders, type tellers and listeners, installs the adapter (wrapped when headers or
 * footers exist) and returns the binding. BindingViewHolder caches child views and their
 * BoundValues so binders can set child values by id through ViewSetter.
 */
package app.binding;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lib.valuebinding.ui.RecyclerViewAdapterWrapper;

import app.display.DisplayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************************************************
 * RecyclerBinding with utility class {@link BindingAdapter} and {@link Builder}.
 * <p>
 * It handles most use case for adapting data for binding:
 * 1. header/footer view supporting;
 * 2. multi-item supporting based on data type;
 * 3. two-way value binding for Views in each ViewHolder;
 *
 * <p>
 * 设置单条数据结构: <p>{@link Builder#addItemTypeWithoutTeller(int, OnViewHolderCreated, ItemBinder)}
 * <p>
 * 设置多数据结构: <p>{@link Builder#addItemType(int, OnViewHolderCreated, ItemBinder, ItemTypeTeller)}
 */
public class RecyclerBinding extends BoundValue<RecyclerView, Object> {
    /**
     * 数据时，用Key的形式标定唯一的条目
     */
    public interface ItemKeyProvider<T> {
        /**
         * Keys identify an item across updates; applyItemUpdate requires a provider and throws if
         * it yields null for the changed item.
         */
        public String getKey(T data);
    }

    /**
     * 点击事件回调
     */
    public interface OnItemClickListener<T> {
        /**
         * position is the index in the data list, with header rows already subtracted.
         */
        public void onClick(View view, T data, int position);
    }

    /**
     * 长按事件回调
     */
    public interface OnItemLongClickListener<T> {
        /**
         * The returned value becomes the long-click result, telling the view whether the press was
         * consumed.
         */
        public boolean onLongClick(View view, T data, int position);
    }

    /**
     * Holds a blank Space for items that no type teller accepts; onBindViewHolder skips it.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * BindingViewHolder 的状态相关的View接口
     */
    public interface ViewProvider {
        /**
         * 获取该条目的根布局
         */
        public View getItemView();

        /**
         * 获取该条目内的某个View
         * @param viewId 该View的Id
         */
        public <V extends View> V getView(@IdRes int viewId);
    }

    /**
     * BindingViewHolder 的状态相关的View接口，主要用于初始化时创建
     */
    public interface ItemViewProvider extends ViewProvider {}

    /**
     * BindingViewHolder 的状态相关的View接口，主要用于数据刷新时
     */
    public interface ViewSetter extends ViewProvider {
        /**
         * 设置子View的值。
         */
        public <DataType> void setValue(@IdRes int viewId, DataType data);

        /**
         * 设置子View的值，并指定当无数据时，是否隐藏该View。
         */
        public <DataType> void setValue(@IdRes int viewId, DataType data, boolean hideIfNull);
    }

    /**
     * 条目中的View设置接口
     */
    @FunctionalInterface
    public interface ItemBinder<T> {
        /**
         * data is the data-list element at position; ctx is the holder itself, whose setValue
         * routes values to child views through the binding registry.
         */
        public void bind(
                @NonNull RecyclerView root,
                @NonNull ViewSetter ctx,
                T data, int position);
    }

    /**
     * 判断条目类型的回调
     */
    @FunctionalInterface
    public interface ItemTypeTeller<T> {
        /**
         * Consulted in ascending viewType order, and the first teller that returns true decides
         * the row's layout.
         */
        public boolean isType(T data);
    }

    /**
     * 条目的View创建时回调
     */
    @FunctionalInterface
    public interface OnViewHolderCreated {
        /**
         * Runs once per new holder, right after its layout is inflated and before click listeners
         * are attached, so it suits one-time view setup.
         */
        public void onCreate(
                @NonNull RecyclerView recyclerView,
                @NonNull ItemViewProvider context);
    }

    @FunctionalInterface
    public interface OnPositionListener {
        /**
         * Receives positions from the PageScrollListener that build installs when a position
         * callback is present.
         */
        public void onPositionChanged(int position);
    }

    private static class BindingViewHolder extends RecyclerView.ViewHolder
            implements ViewProvider, ItemViewProvider, ViewSetter {
        /**
         * Per-holder BoundValues keyed by view id, created on first setValue and reused each time
         * the holder is rebound.
         */
        private SparseArray<BoundValue> views = new SparseArray<>();
        RecyclerView recyclerView;
        /**
         * The item last bound while a key provider was set; applyItemUpdate compares its key to
         * tell whether this holder still shows that item.
         */
        Object boundItem;

        public void setBoundItem(Object boundItem) {
            this.boundItem = boundItem;
        }

        Object getBoundItem() {
            return boundItem;
        }

        /**
         * getAdapterPosition counts the wrapper's header rows, so they are subtracted to get a
         * data index. Example: with two headers, adapter position 5 becomes data index 3. A
         * negative result means there is no valid position.
         */
        int getDataPosition() {
            int position = getAdapterPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RecyclerViewAdapterWrapper) {
                return position - ((RecyclerViewAdapterWrapper) adapter).getHeaderCount();
            } else {
                return position;
            }
        }

        BindingViewHolder(RecyclerView recyclerView, View itemView) {
            super(itemView);
            this.recyclerView = recyclerView;
        }

        RecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public View getItemView() {
            return itemView;
        }

        /**
         * Looks in three places in turn: a view already wrapped in a BoundValue, then the view
         * stored as a tag on itemView under its own id, then findViewById, whose hit is stored as
         * that tag. An id that is not found is not cached, so it is searched again on every call.
         */
        public <V extends View> V getView(@IdRes int viewId) {
            BoundValue view = views.get(viewId);
            if (view != null) {
                return (V) view.getView();
            }

            Object cachedView = itemView.getTag(viewId);
            if (cachedView != null && cachedView instanceof View) {
                return (V) cachedView;
            }

            View foundView = itemView.findViewById(viewId);
            if (foundView != null) {
                itemView.setTag(viewId, foundView);
            }
            return (V) foundView;
        }

        /**
         * Wraps the child on first use with a null initial value, so the BoundValue starts from
         * what the view shows through its getter and pushes nothing. The child must exist under
         * itemView and have a registered setter type, or ViewBinder.bindView fails.
         */
        private BoundValue getBinding(@IdRes int viewId) {
            BoundValue boundValue = views.get(viewId);
            if (boundValue == null) {
                boundValue = ViewBinder.bindView(itemView.findViewById(viewId), null);
                views.put(viewId, boundValue);
            }
            return boundValue;
        }

        public <DataType> void setValue(@IdRes int viewId, DataType data) {
            getBinding(viewId).setValue(data);
        }

        @Override
        public <DataType> void setValue(@IdRes int viewId, DataType data, boolean hideIfNull) {
            if (data == null && hideIfNull) {
                getBinding(viewId).getView().setVisibility(View.GONE);
            } else {
                BoundValue boundValue = getBinding(viewId);
                boundValue.getView().setVisibility(View.VISIBLE);
                boundValue.setValue(data);
            }
        }
    }

    private static class BindingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter's own copy of the items; applyDataChange edits it before each notification,
         * and the click handlers read it at click time.
         */
        final List data = new ArrayList();
        /**
         * These arrays are the builder's own instances, keyed by layout id.
         */
        SparseArray<ItemBinder> binders;
        SparseArray<OnViewHolderCreated> holderCreators;
        ItemKeyProvider keyProvider;

        @Nullable
        OnItemClickListener clickListener;
        @Nullable
        OnItemLongClickListener longClickListener;
        /** While rows are being picked, a long press is not passed on as an item long click. */
        boolean editMode;

        SparseArray<ItemTypeTeller> typeTellers;

        /**
         * Maps each item key to its index in data; it is rebuilt after any change that shifts
         * indexes.
         */
        private final Map<String, Integer> keyPositions = new HashMap<>();
        /**
         * Maps each key to the holder that last bound it. Holders are recycled, so an entry may
         * point at a holder now showing another item, which applyItemUpdate checks.
         */
        private final Map<String, BindingViewHolder> keyHolders = new HashMap<>();

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * With one registered type, every row uses it without asking a teller. With several, the
         * tellers decide, and a row none of them accepts gets the sentinel type that
         * onCreateViewHolder turns into an EmptyViewHolder.
         */
        public int getItemViewType(int position) {
            if (holderCreators.size() == 1) {
                return holderCreators.keyAt(0);
            }

            Object itemData = data.get(position);

            for (int i = 0; i < holderCreators.size(); i++) {
                int viewType = holderCreators.keyAt(i);
                ItemTypeTeller typeTeller = typeTellers.get(viewType);
                // With several types, each one needs a teller; a gap throws rather than letting
                // the row fall to a guessed layout.
                if (typeTeller == null) {
                    throw new IllegalStateException("ItemDataTypeTeller is required for multi-item RecyclerView, but not found for item at position: " + position);
                }
                if (typeTeller.isType(itemData)) {
                    return viewType;
                }
            }

            // 找不到该类型，将由EmptyViewHolder处理
            Log.w("RecyclerViewBinding", "Unsupported data type found at position: " + position + ", will be digested by a dummy view.");
            return -9999999;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EmptyViewHolder) {
                return;
            }
            Object data = this.data.get(position);
            BindingViewHolder viewHolder = (BindingViewHolder) holder;
            // The view type is worked out again from the data so that the binder matching this
            // row's layout is used.
            int viewType = getItemViewType(position);
            ItemBinder binder = binders.get(viewType);
            if (binder != null) {
                binder.bind(viewHolder.getRecyclerView(), viewHolder, data, position);
            }
            // The bound item and the key-to-holder entry are recorded only when a key provider is
            // set; this lets single-item updates find the on-screen row.
            if (keyProvider != null) {
                viewHolder.setBoundItem(data);

                String key = keyProvider.getKey(data);
                if (key != null) {
                    keyHolders.put(key, viewHolder);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The sentinel from getItemViewType gets a blank Space row instead of an inflate call
            // with a value that is not a layout id.
            if (viewType == -9999999) {
                return new EmptyViewHolder(new Space(parent.getContext()));
            }
            // viewType is itself a layout resource id, so it is inflated directly; attachToRoot is
            // false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            RecyclerView recyclerView = (RecyclerView) parent;
            BindingViewHolder holder = new BindingViewHolder(recyclerView, view);
            OnViewHolderCreated creator = holderCreators.get(viewType);
            if (creator != null) {
                creator.onCreate(recyclerView, holder);
            }

            if (clickListener != null) {
                // The position is read at click time because the holder may have moved; presses
                // whose position falls outside the data list are dropped.
                view.setOnClickListener(v -> {
                    int position = holder.getDataPosition();
                    if (position >= 0 && position <= data.size() - 1) {
                        clickListener.onClick(v, data.get(position), position);
                    }
                });
            }

            if (longClickListener != null) {
                view.setOnLongClickListener(v -> {
                    // Returning false leaves the press unconsumed while edit mode is on, so the
                    // row's own handling applies.
                    if (editMode) {
                        return false;
                    }
                    int position = holder.getDataPosition();
                    if (position < 0 || position > data.size() - 1) {
                        return false;
                    }
                    return longClickListener.onLongClick(v, data.get(position), position);
                });
            }
            return holder;
        }

        /**
         * Handles update (4) and delete (5) by key, and needs a key provider. A change with a null
         * item, or one whose key has no index, is ignored, and other type codes pass through
         * without effect.
         */
        private void applyItemUpdate(RecyclerView.Adapter adapter, DataChange data, int type) {
            if (keyProvider == null) {
                throw new IllegalStateException("must convert an ItemDataKeyProvider for the RecyclerViewBinding for using UPDATE_SINGLE or DELETE_SINGLE");
            }
            if (data.data != null) {
                String key = keyProvider.getKey(data.data);
                if (key == null) {
                    throw new IllegalStateException("ItemDataKeyProvider must not return null");
                }
                Integer internalPosition = keyPositions.get(key);
                if (internalPosition == null) {
                    // 没有该Key对应的条目
                    return;
                }
                BindingViewHolder viewHolder = keyHolders.get(key);
                int adapterPosition = -1;
                // Only a holder whose bound item still yields the same key supplies a position.
                // Otherwise adapterPosition stays -1: an update sends no notify, and a delete
                // works the position out from the data index and header count.
                if (viewHolder != null) {
                    if (key.equals(keyProvider.getKey(viewHolder.getBoundItem()))) {
                        // 确实与绑定的对象是同一条目
                        adapterPosition = viewHolder.getAdapterPosition();
                    }
                }

                switch (type) {
                    case 4: // 更新单条
                        // Replaces the element at the same index; the key is unchanged, so
                        // keyPositions stays valid.
                        this.data.set(internalPosition, data.data);
                        if (adapterPosition != -1) {
                            adapter.notifyItemChanged(adapterPosition);
                        }
                        break;
                    case 5: // 删除单条
                        // intValue() selects remove(int), removing by index; passing the Integer
                        // would call remove(Object) and look for an equal element instead.
                        this.data.remove(internalPosition.intValue());
                        // Every later item shifts down by one, so indexes are rebuilt from zero.
                        reindexKeys(this.data, true);

                        if (adapterPosition == -1) {
                            // Example: with one header and the item at data index 2, the removed
                            // row is adapter position 3.
                            adapterPosition = internalPosition + (adapter instanceof RecyclerViewAdapterWrapper
                                    ? ((RecyclerViewAdapterWrapper) adapter).getHeaderCount() : 0);
                        }
                        adapter.notifyItemRemoved(adapterPosition);
                        break;
                }
            }
        }

        /**
         * @param reset 是否从 0 重置索引；对于局部修改 index，必须从 0 才能获得正确索引值，否则应该从列表现有长度开始。
         */
        private void reindexKeys(List items, boolean reset) {
            if (keyProvider == null) {
                return;
            }

            int baseIndex;
            if (reset) {
                keyPositions.clear();
                baseIndex = 0;
            } else {
                // Without a reset, items are numbered as if they follow the current data, so such
                // a list must be indexed before it is added to data.
                baseIndex = data.size();
            }

            for (int i = 0; i < items.size(); i++) {
                // A duplicate key overwrites the earlier entry, so only its last index is kept.
                keyPositions.put(keyProvider.getKey(items.get(i)), baseIndex + i);
            }
        }

        /**
         * Applies a value set on the binding. A null or a List replaces everything and calls
         * notifyDataSetChanged, a DataChange edits in place according to its type code, and
         * anything else throws IllegalArgumentException.
         */
        private void applyDataChange(RecyclerView.Adapter adapter, Object newData) {
            if (newData != null && !(newData instanceof List)) {
                if (newData instanceof DataChange) {
                    DataChange dataChange = (DataChange) newData;

                    switch (dataChange.type) {
                        case 0: // 单条插入到顶部
                            data.add(0, dataChange.data);

                            reindexKeys(data, true);
                            // The notified position is the outer adapter's count minus the data
                            // size; with no wrapper, that is 0.
                            adapter.notifyItemInserted(adapter.getItemCount() - data.size());
                            break;
                        case 1: // 列表插入到顶部
                            data.addAll(0, (List) dataChange.data);

                            reindexKeys(data, true);
                            // Same offset as the single insert, and the range length is the
                            // inserted list's size.
                            adapter.notifyItemRangeInserted(adapter.getItemCount() - data.size(), ((List) dataChange.data).size());
                            break;
                        case 2: // 单条追加到底部
                            data.add(dataChange.data);

                            if (keyProvider != null) {
                                // Appending leaves earlier indexes unchanged, so only the new key
                                // is indexed, at the last data index.
                                keyPositions.put(keyProvider.getKey(dataChange.data), data.size() - 1);
                            }
                            // Notifies the outer adapter's last row. Example: an unwrapped adapter
                            // holding 7 items after the add notifies position 6.
                            adapter.notifyItemInserted(adapter.getItemCount() - 1);
                            break;
                        case 3: // 列表追加到底部
                            List list = (List) dataChange.data;
                            // Counted before the add, so the range starts right after the existing
                            // rows. Example: an unwrapped adapter with 10 items that gets 3 more
                            // notifies the range starting at 10 with length 3.
                            int preItemCount = adapter.getItemCount();
                            this.data.addAll(list);

                            reindexKeys(data, true);
                            adapter.notifyItemRangeInserted(preItemCount, list.size());
                            break;
                        case 6: // 单条插入到指定位置
                            // The index may equal the size, which appends.
                            if (dataChange.index < 0 || dataChange.index > data.size()) {
                                throw new IllegalArgumentException("Invalid index " + dataChange.index + " for INSERT_SINGLE binding data, internal data list size=" + data.size());
                            }
                            data.add(dataChange.index, dataChange.data);

                            reindexKeys(data, true);
                            // Example: unwrapped, with 5 items and index 2, the size after the add
                            // is 6, so the notified position is 6 - 6 + 2 = 2.
                            adapter.notifyItemInserted(adapter.getItemCount() - data.size() + dataChange.index);
                            break;
                        case 7: // 列表插入到指定位置
                            if (dataChange.index < 0 || dataChange.index > data.size()) {
                                throw new IllegalArgumentException("Invalid index " + dataChange.index + " for INSERT_LIST binding data, internal data list size=" + data.size());
                            }
                            List insertList = (List) dataChange.data;
                            data.addAll(dataChange.index, insertList);

                            reindexKeys(data, true);
                            adapter.notifyItemRangeInserted(adapter.getItemCount() - data.size() + dataChange.index, ((List) dataChange.data).size());
                            break;
                        default:
                            // Update, delete and any unlisted type code all go here.
                            applyItemUpdate(adapter, dataChange, dataChange.type);
                            break;
                    }
                } else {
                    // A Collection that is not a List also ends here, including one given as the
                    // initial items.
                    throw new IllegalArgumentException("unsupported data type: " + newData);
                }
            } else {
                // newData为null或List时，覆盖全部数据
                data.clear();

                // A null value only empties the list.
                if (newData != null) {
                    data.addAll((List) newData);
                    reindexKeys(data, true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    // region ---- Builder
    public static class Builder {
        private RecyclerView recyclerView;
        /**
         * Passed through applyDataChange when the binding is constructed; it starts as an empty
         * list, giving an empty adapter and one notifyDataSetChanged.
         */
        private Collection items = Collections.emptyList();
        private List<DisplayItem> headers = new ArrayList<>();
        private List<DisplayItem> footers = new ArrayList<>();

        private RecyclerView.LayoutManager layoutManager;
        private RecyclerView.ItemDecoration itemDecoration;

        /**
         * Keyed by layout id; build hands these same arrays to the adapter.
         */
        private SparseArray<OnViewHolderCreated> holderCreators;
        private SparseArray<ItemBinder> binders;
        private SparseArray<ItemTypeTeller> typeTellers;

        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;
        private OnPositionListener scrollCallback;
        private ItemKeyProvider itemKeyProvider;

        public Builder() {
            holderCreators = new SparseArray<>(1);
            typeTellers = new SparseArray<>(1);
            binders = new SparseArray<>(1);
        }

        /**
         * 设置Header之后，Header将位于Items之前
         * @param header 头布局
         * @param visible 该条目可见性
         * @return this
         */
        public Builder setHeader(@Nullable DisplayItem header, boolean visible) {
            // Replaces the first header if there is one, otherwise adds it; a null header changes
            // nothing.
            if (header != null) {
                if (headers.isEmpty()) {
                    headers.add(header);
                } else {
                    headers.set(0, header);
                }
                header.setVisible(visible);
            }
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        /**
         * 设置Footer之后，Footer将位于Items之后
         * @param footer 尾布局
         * @param visible 该条目可见性
         * @return this
         */
        public Builder setFooter(@Nullable DisplayItem footer, boolean visible) {
            // Replaces the first footer if there is one, otherwise adds it; a null footer changes
            // nothing.
            if (footer != null) {
                if (footers.isEmpty()) {
                    footers.add(footer);
                } else {
                    footers.set(0, footer);
                }
                footer.setVisible(visible);
            }
            return this;
        }

        /**
         * Appends, unlike setHeader, so several headers stack in call order.
         */
        public Builder addHeader(@Nullable DisplayItem header, boolean visible) {
            if (header != null) {
                headers.add(header);
                header.setVisible(visible);
            }
            return this;
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
            this.itemDecoration = itemDecoration;
            return this;
        }

        /**
         * 对于单条目数据绑定，直接添加viewType的支持
         * @param viewType @LayoutRes int, 也即条目对应的Layout布局Id
         * @param holderCreator 条目的View创建时回调，可选
         * @param <T> 该条目对应的数据类型
         */
        public <T> Builder addItemTypeWithoutTeller(@LayoutRes int viewType, OnViewHolderCreated holderCreator, ItemBinder<T> binder) {
            // Without a teller, this suits a list with one item type; build rejects several types
            // unless each one has a teller.
            addItemType(viewType, holderCreator, binder, null);
            return this;
        }

        /**
         * 多条目数据绑定时，可以自定义添加viewType的支持
         * @param viewType @LayoutRes int, 也即条目对应的Layout布局Id
         * @param holderCreator 条目的View创建时回调，可选
         * @param <T> 该条目对应的数据类型
         * @param typeTeller 支持多条目时，判定数据类型
         */
        public <T> Builder addItemType(@LayoutRes int viewType, @Nullable OnViewHolderCreated holderCreator, @Nullable ItemBinder<T> binder, @Nullable ItemTypeTeller<?> typeTeller) {
            // A repeated viewType overwrites its earlier creator and binder. binders gets an entry
            // even when binder is null, so its size follows holderCreators.
            holderCreators.put(viewType, holderCreator);
            binders.put(viewType, binder);
            if (typeTeller != null) {
                typeTellers.put(viewType, typeTeller);
            }
            return this;
        }

        public <T> Builder setClickListener(OnItemClickListener<T> clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public <T> Builder setLongClickListener(OnItemLongClickListener<T> longClickListener) {
            this.longClickListener = longClickListener;
            return this;
        }

        /**
         * Checks the setup, then installs the layout manager, adapter and decoration on the
         * RecyclerView and returns a binding whose setValue drives the adapter. setRecyclerView
         * must have been called first.
         */
        public RecyclerBinding build() {
            if (recyclerView == null) {
                throw new IllegalStateException("RecyclerView cannot be null.");
            }
            // With change animations off, notifyItemChanged redraws the row in place without a
            // crossfade.
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            // With several view types, each needs its own teller, and this is checked by count; a
            // single type needs none.
            if (holderCreators.size() > 1 && (holderCreators.size() != binders.size() || holderCreators.size() != typeTellers.size())) {
                throw new IllegalStateException("Must convert same count of ItemViewBinders/ItemDataBinders/ItemDataTypeTellers if there're more than one viewType");
            }

            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            }

            BindingAdapter valueAdapter = new BindingAdapter();
            valueAdapter.holderCreators = holderCreators;
            valueAdapter.typeTellers = typeTellers;
            valueAdapter.binders = binders;
            valueAdapter.keyProvider = itemKeyProvider;
            valueAdapter.clickListener = clickListener;
            valueAdapter.longClickListener = longClickListener;

            RecyclerView.Adapter adapter;
            // The adapter is wrapped only when headers or footers exist; the wrapper is then what
            // the RecyclerView sees and what notifications go to.
            if (headers.isEmpty() && footers.isEmpty()) {
                adapter = valueAdapter;
            } else {
                RecyclerViewAdapterWrapper wrapper = RecyclerViewAdapterWrapper.wrap(valueAdapter)
                        .addHeaderViews(headers)
                        .addFooterViews(footers);

                adapter = wrapper;

                // 头部/尾部的View在GridLayoutManager中占满整行
                if (layoutManager instanceof GridLayoutManager) {
                    // The previous lookup is kept so that item rows still get their configured
                    // span sizes.
                    GridLayoutManager.SpanSizeLookup originalLookup = ((GridLayoutManager) layoutManager).
                            getSpanSizeLookup();
                    ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (wrapper.isHeaderView(position) || wrapper.isFooterView(position)) {
                                // Returning the full span count makes header and footer rows take
                                // a whole grid row.
                                return ((GridLayoutManager) layoutManager).getSpanCount();
                            } else {
                                return originalLookup.getSpanSize(position);
                            }
                        }
                    });
                }
            }
            recyclerView.setAdapter(adapter);

            // An effectively final copy is needed because adapter is assigned in two branches, and
            // the anonymous listener can only capture effectively final locals.
            RecyclerView.Adapter adapter2 = adapter;
            // The constructor hands items to this listener at once, so valueAdapter must be fully
            // configured before this line.
            RecyclerBinding recyclerBinding = new RecyclerBinding(recyclerView, items, new ValueListener<Object>() {
                @Override
                public void onChanged(Object o) {
                    valueAdapter.applyDataChange(adapter2, o);
                }
            });
            // Kept so that setEditMode can reach the adapter.
            recyclerBinding.adapter = valueAdapter;

            if (adapter instanceof RecyclerViewAdapterWrapper) {
                recyclerBinding.setWrapper((RecyclerViewAdapterWrapper) adapter);
            }

            if (scrollCallback != null) {
                // Built on recyclerView.getLayoutManager(), which is the manager installed above.
                recyclerBinding.scrollListener = new PageScrollListener(recyclerView.getLayoutManager()) {
                    @Override
                    public void onPositionChanged(int position) {
                        scrollCallback.onPositionChanged(position);
                    }
                };
                recyclerView.addOnScrollListener(recyclerBinding.scrollListener);
            }

            if (itemDecoration != null) {
                recyclerView.addItemDecoration(itemDecoration);
            }
            return recyclerBinding;
        }
    }
    // endregion Builder

    private RecyclerViewAdapterWrapper wrapper;
    private PageScrollListener scrollListener;
    private BindingAdapter adapter;


    /**
     * items becomes the initial value and there is no getter, so a non-null items is pushed to
     * dataChangeListener at once. getValue later returns whatever was last set, which may be a
     * DataChange rather than the full list.
     */
    private RecyclerBinding(RecyclerView recyclerView, Collection items, ValueListener<Object> dataChangeListener) {
        super(recyclerView, items, null, dataChangeListener);
    }

    /**
     * This and the other header and footer calls do nothing when build made no wrapper.
     */
    public void setHeaderVisible(boolean visible) {
        if (wrapper != null) {
            wrapper.setHeaderViewVisible(visible);
        }
    }

    public void setHeaderVisibleAt(boolean visible, int index) {
        if (wrapper != null) {
            wrapper.setHeaderViewVisible(index, visible);
        }
    }

    public void setFooterVisible(boolean visible) {
        if (wrapper != null) {
            wrapper.setFooterViewVisible(visible);
        }
    }

    /** Edit (pick) mode: long presses on rows are left to the rows instead of the long-click listener. */
    public void setEditMode(boolean editMode) {
        // Read by the long-click handler at press time, so the change applies at once without
        // rebinding.
        adapter.editMode = editMode;
    }

    public void setWrapper(RecyclerViewAdapterWrapper wrapper) {
        this.wrapper = wrapper;
    }

}
