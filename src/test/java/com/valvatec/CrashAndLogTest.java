/*
 * Checks two reporting paths around app starts: error lines written to a plog folder under the
 * app's external files directory, and reports in the shadow log under one tag. Two cases are
 * reported: an uncaught exception on a worker thread, and a relaunch whose external storage is
 * unmounted and missing. reported scans that tag's records for a throwable whose message contains
 * the given text.
 */
package com.valvatec;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/** Crash reporting to the Crashlytics stand-in and logging to files. */
@RunWith(RobolectricTestRunner.class)
public class CrashAndLogTest {
    /**
     * String.valueOf turns a null message into "null", so records without a message are compared
     * instead of throwing.
     */
    private static boolean reported(String text) {
        return ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(item -> item.throwable != null && String.valueOf(item.throwable.getMessage()).contains(text));
    }

    @Test
    public void crashesAndStorageFaultsAreReportedAndErrorsLandInTheLogFile() throws Exception {
        // The start logged an error (the referrer source it reads) into the configured folder.
        File dir = new File(AppRunner.app().getExternalFilesDir(null), "plog");
        File[] logs = dir.listFiles();
        // Exactly one log file must exist, holding the error line from reading the install
        // referrer source.
        assertTrue(logs != null && logs.length == 1);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("E/DefaultInstallInfoReader: enableGpInstallReferrer is true"));

        // An exception escaping a plain thread goes to the default uncaught-exception handler;
        // joining first ensures that has run before the log is checked.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("thrown in a worker");
        });
        thread.start();
        thread.join();
        assertTrue(reported("thrown in a worker"));

        // A start whose storage cannot be written reports it.
        AppRunner.grantStorage();
        // An unmounted state and a directory that does not exist make storage neither readable nor
        // writable for the relaunch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(dir, "absent").toPath());
        AppRunner.launch();
        assertTrue(reported("sdmounted=false / writable=false"));
    }
}
