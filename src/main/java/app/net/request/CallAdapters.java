/*
 * Gives BaseRequest one shared executor, built lazily, that posts each callback to a Handler on
 * the main looper, so those callbacks run on the UI thread.
 */
package app.net.request;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where BaseRequest delivers its callbacks.
 */
public final class CallAdapters {
    private static Executor mainThread;

    private CallAdapters() {
    }

    /**
     * The main thread.
     */
    public static synchronized Executor getDefault() {
        if (mainThread == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            mainThread = new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Always queues the command, even when the caller is already on the main
                    // thread.
                    handler.post(command);
                }
            };
        }
        return mainThread;
    }
}
