/*
 * Looks up the registered EventFactory on each call and returns a builder the caller fills and
 * sends.
 */
package locator;

import api.EventBuilder;
import api.EventFactory;

/**
 * 系统统计
 */
public class Analytics {
    public static EventBuilder event(String eventName) {
        EventFactory eventFactory = Services.get(EventFactory.class);
        return eventFactory.createEvent(eventName);
    }
}
