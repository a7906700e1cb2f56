/*
 * Passes log parameters and flush requests to the app's statistics content provider through
 * ContentResolver inserts. The two URIs and the context are resolved once by init and shared by
 * all calls. isMainProcess looks up the current process once and caches the result for the life of
 * the process.
 */
package statistics.upload;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Process;

import logging.ProcessUtils;
import statistics.Statistics;
import statistics.util.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供 addLog / flush 静态方法，通过 ContentProvider（IPC）传递日志参数。
 */
public class RemoteLogSender {

    /**
     * Path names appended to the provider authority to build the addlog and flush URIs.
     */
    private static final String RECORD_URI = "addlog";
    private static final String FLUSH_URI = "flush";
    public static Uri addLogUri;
    public static Uri flushLogUri;
    public static Context context;
    public static boolean inMainProcess;
    public static boolean initialized = false;

    public static Uri buildUri(Context appContext, String name) {
        return Uri.parse("content://" + appContext.getPackageName() + ".StatisticsProvider/" + name);
    }

    /**
     * A non-null context marks init as done; synchronized so concurrent first calls build the URIs
     * only once.
     */
    public static synchronized void init() {
        if (context != null) {
            return;
        }
        context = Statistics.getContext();

        addLogUri = buildUri(context, RECORD_URI);
        flushLogUri = buildUri(context, FLUSH_URI);
    }

    /**
     * The insert carries empty values (the provider ignores an insert without any); the flush URI
     * itself is the signal.
     */
    public static void flush() {
        init();
        Logger.info("--IPC--flush--log");
        context.getContentResolver().insert(flushLogUri, new ContentValues());
    }

    public static void addLog(HashMap<String, String> params, int priority) {
        init();
        Logger.info("--IPC--put--log");
        // Adds the priority to the caller's own map before the insert.
        params.put("KEY_LOG_PRIORITY", String.valueOf(priority));
        context.getContentResolver().insert(addLogUri, toContentValues(params));
    }

    /**
     * If the reflective access throws, the entries are copied one by one instead.
     */
    public static ContentValues toContentValues(HashMap<String, String> params) {
        ContentValues contentValues = new ContentValues();
        try {
            // 通过反射直接替换 ContentValues 内部的 map
            Field declaredField = ContentValues.class.getDeclaredField("mValues");
            declaredField.setAccessible(true);
            declaredField.set(contentValues, params);
        } catch (Exception e) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                contentValues.put(entry.getKey(), entry.getValue());
            }
        }
        return contentValues;
    }

    public static boolean isMainProcess(Context context) {
        // Computed once; later calls return the cached value even if the first lookup failed.
        if (initialized) {
            return inMainProcess;
        }
        // The flag is set before the lookup, so an exception or a missing pid leaves false cached
        // for good.
        initialized = true;

        try {
            inMainProcess = false;
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            int pid = Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                if (process.pid == pid) {
                    inMainProcess = ProcessUtils.isMainProcess(context.getPackageName(), process.processName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inMainProcess;
    }

}
