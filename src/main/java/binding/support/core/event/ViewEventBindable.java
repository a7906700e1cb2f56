package binding.support.core.event;

/**
 * Hooks a view's own listeners up to a ViewEventBinding, which carries the view's events to the view
 * model under the key the view was bound with.
 */
public interface ViewEventBindable<T> {
    void bindEvent(T view, ViewEventBinding binding);
}
