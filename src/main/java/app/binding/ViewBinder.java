/*
 * Wraps a view in a BoundValue using the registry's setter and getter for the view's class.
 */
package app.binding;

import android.view.View;

/**********************************************************************
 * 绑定View
 */
public class ViewBinder {

    public static <V extends View> BoundValue<V, Object> bindView(V view) {
        return bindView(view, null);
    }

    /**
     * 绑定View
     */
    public static <V extends View, T> BoundValue<V, T> bindView(V view, T initialValue) {
        // A setter is required. The getter may be null, in which case a null initial value leaves
        // the bound value empty instead of reading the view.
        ObservableValue.ValueListener<T> setter = BindingRegistry.getInstance().getSetter(view);
        if (setter == null) {
            throw new IllegalArgumentException("Cannot auto-bindView for: " + view);
        }
        return new BoundValue<V, T>(view, initialValue, BindingRegistry.getInstance().getGetter(view), setter);
    }
}
