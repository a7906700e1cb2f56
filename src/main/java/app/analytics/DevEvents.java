/*
 * Sends two developer analytics events through the Analytics event builder, each with one string
 * parameter, using a shared stateless singleton.
 */
package app.analytics;

import api.EventBuilder;
import locator.Analytics;

public final class DevEvents {
    public static final DevEvents INSTANCE = new DevEvents();

    public final void logLaunchFrom(String pageFrom) {
        EventBuilder builder = Analytics.event("dev_launch_from");
        builder.put("launchFrom", pageFrom);
        builder.send();
    }

    /**
     * String.valueOf on the boxed Boolean gives "true" or "false", or the text "null" when
     * hasPhoto is null.
     */
    public final void logBreakInAlert(Boolean hasPhoto) {
        EventBuilder builder = Analytics.event("dev_break_in_alert");
        builder.put("hasPhoto", String.valueOf(hasPhoto));
        builder.send();
    }
}
