/*
 * Holds one value and pushes every new value to an optional listener. When built without an
 * initial value, it can instead read a starting value from a supplier, and this does not notify
 * the listener.
 */
package app.binding;

/**********************************************************************
 * 观察某个值变化，用于各种ui值与内部数据绑定
 */
public class ObservableValue<T> {
    public interface ValueSupplier<T> {
        public T get();
    }

    public interface ValueListener<T> {
        public void onChanged(T data);
    }

    private Object value;
    private ValueListener listener;
    public ObservableValue() {
        this(null, null, null);
    }
    public ObservableValue(T initialValue) {
        this(initialValue, null, null);
    }
    @SuppressWarnings("unchecked")
    public ObservableValue(T initialValue, ValueSupplier<T> existedValueProvider, ValueListener<T> listener) {
        this.value = initialValue;
        this.listener = listener;

        // A null initial value means the source already holds the data, so it is read through the
        // supplier instead of being overwritten; a non-null one is pushed out at once.
        if (initialValue == null) {
            if (existedValueProvider != null) {
                this.value = existedValueProvider.get();
            }
        } else {
            if (listener != null) {
                listener.onChanged(initialValue);
            }
        }
    }

    public T getValue() {
        return (T) this.value;
    }

    /**
     * The listener runs before the field is updated, so getValue inside it still returns the old
     * value, and if the listener throws, the new value is not stored.
     */
    public void setValue(T value) {
        if (listener != null) {
            listener.onChanged(value);
        }
        this.value = value;
    }
}
