/*
 * Derives a short name for the current process from the running-process list; LogConfig uses it as
 * the default log tag.
 */
package logging;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程工具
 */
public class ProcessUtils {
    public static String getProcessName(Context cxt) {
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            String packageName = cxt.getPackageName();
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                // Matches this process by pid and package prefix; the exact package name yields
                // "main", otherwise the part after the last ':', e.g. "com.example.app:remote"
                // gives "remote".
                if (procInfo.pid == pid && procInfo.processName.startsWith(packageName)) {
                    if (packageName.equals(procInfo.processName)) {
                        return "main";
                    } else {
                        String[] names = procInfo.processName.split(":");
                        if (names.length > 1) {
                            return names[names.length - 1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing process list, falls through to "unknow", as does a
            // match without ':'.
            e.printStackTrace();
        }

        return "unknow";
    }

    /**
     * The main process is the one named exactly like the package; others carry a ":suffix".
     */
    public static boolean isMainProcess(String packageName, String processName) {
        // A null package name gives false.
        return packageName != null && packageName.equals(processName);
    }
}
