/*
 * An ObservableValue that also keeps the view it drives; ViewBinder creates it with that view's
 * registry setter and getter.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**********************************************************************
 * 用于绑定某个View的值
 */
public class BoundValue<V extends View, T> extends ObservableValue<T> {
    private V view;

    BoundValue(V view, T initialValue, ValueSupplier<T> existedValueProvider, ValueListener<T> listener) {
        super(initialValue, existedValueProvider, listener);
        this.view = view;
    }

    @NonNull
    public V getView() {
        return view;
    }

}
