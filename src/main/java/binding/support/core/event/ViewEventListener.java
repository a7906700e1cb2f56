package binding.support.core.event;

/**
 * Receives the events that bound views raise, by the key they were bound under.
 */
public interface ViewEventListener {
    void onViewEvent(String key, Object eventArgs);
}
