package app.binding;

/**
 * One edit of a RecyclerBinding list, set as the binding's value: type 0/1 insert an item/list at
 * the top, 2/3 append an item/list, 4/5 replace/remove the item with data's key, 6/7 insert an
 * item/list at index.
 */
public final class DataChange {
    public final int type;
    public final Object data;
    public final int index;

    public DataChange(int type, Object data, int index) {
        this.type = type;
        this.data = data;
        this.index = index;
    }
}
