/*
 * Creates an EventBuilder for a named event; Analytics resolves it through Services.
 */
package api;

/**
 * 统计系统
 */
public interface EventFactory {
    EventBuilder createEvent(String eventName);
}
