package binding.support.core.event;

/**
 * One view's event channel: performAction hands the event's argument (usually the clicked view's or
 * menu item's id) to the listener under this binding's key.
 */
public class ViewEventBinding {
    private final String key;
    private final ViewEventListener listener;

    public ViewEventBinding(String key, ViewEventListener listener) {
        this.key = key;
        this.listener = listener;
    }

    public void performAction(Object eventArgs) {
        listener.onViewEvent(key, eventArgs);
    }
}
