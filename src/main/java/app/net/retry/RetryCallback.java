/*
 * Wraps a result callback so that a failing NetRequest is restarted up to maxRetries times before
 * the error is forwarded; success passes straight through.
 */
package app.net.retry;

import app.net.callback.NetCallbacks.ResultCallback;
import app.net.client.NetRequest;

public class RetryCallback<T> implements ResultCallback<T> {
    public int maxRetries;
    public int retryCount;
    public ResultCallback<T> callback;

    public RetryCallback(int maxRetries, ResultCallback<T> callback) {
        this.maxRetries = maxRetries;
        this.callback = callback;
        retryCount = 0;
    }

    @Override
    public void onSuccess(T result, Object input, boolean fromCache) {
        if (callback != null) {
            callback.onSuccess(result, input, fromCache);
        }
    }

    @Override
    public void onError(Exception error, Object input) {
        if (callback != null) {
            // retryCount is never reset and also grows for non-request inputs, so maxRetries caps
            // errors over this object's whole life. With maxRetries 2, the first two errors
            // restart the request and the third is forwarded. A null callback swallows errors
            // without retrying.
            if (retryCount < maxRetries) {
                retryCount++;
                if (input instanceof NetRequest) {
                    NetRequest request = (NetRequest) input;
                    // re-start
                    request.onStart();
                    return;
                }
            }

            // retries exhausted or the request cannot be restarted
            callback.onError(error, input);

        }
    }
}
