package statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.common.base.env.info.AppInfo;

/**
 * Logging for the statistics pipeline, plus its one background thread: batching, the db and
 * resends all run there, in posting order (Room refuses db work on the main thread).
 */
public class Logger {
    private static final String TAG = "Statistics";

    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("statistics");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void info(String msg) {
        logging.Logger.info(TAG, msg);
    }

    public static void debug(String msg) {
        logging.Logger.debug(TAG, msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        handler().removeCallbacks(task);
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(AppInfo.getVersionCode(context));
    }
}
