package framework.module.service.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementations of the app's service interfaces, registered once by the program at start-up
 * (see AppLifecycleDispatcher) and looked up by interface.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static <T> void register(Class<T> clazz, T implementation) {
        SERVICES.put(clazz, implementation);
    }

    /** Null when nothing is registered for the interface. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }
}
