package app.net.callback;

/**
 * Callbacks of the request framework (BaseRequest).
 */
public final class NetCallbacks {
    private NetCallbacks() {
    }

    /**
     * One of the two is called once per request; tag is the request itself, so a callback can
     * start it again.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result, Object tag, boolean fromCache);

        void onError(Exception e, Object tag);
    }
}
