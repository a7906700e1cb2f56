/*
 * Creates statistics events as LogBuilder instances, each prefilled with the given action.
 */
package statistics;

import api.EventBuilder;
import api.EventFactory;
import statistics.upload.LogBuilder;

public class LogFactory implements EventFactory {

    @Override
    public EventBuilder createEvent(String action) {
        return new LogBuilder(action);
    }
}
