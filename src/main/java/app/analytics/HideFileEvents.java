/*
 * Sends one developer event describing a file-hide attempt: its result code, whether storage was
 * mounted, and the source and destination paths, all as strings.
 */
package app.analytics;

import api.EventBuilder;
import locator.Analytics;

public final class HideFileEvents {
    public static final HideFileEvents INSTANCE = new HideFileEvents();

    public final void logHideFile(int resultCode, boolean sdMounted, String oriPath, String destPath) {
        EventBuilder builder = Analytics.event("dev_hide_file");
        builder.put("resultCode", String.valueOf(resultCode));
        builder.put("sdmounted", String.valueOf(sdMounted));
        builder.put("oriPath", oriPath);
        builder.put("destPath", destPath);
        builder.send();
    }
}
