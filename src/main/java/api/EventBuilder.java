/*
 * Fluent builder that collects string key-value pairs for one event, then sends it.
 */
package api;

public interface EventBuilder {
    EventBuilder put(String key, String value);

    void send();
}
