/*
 * Service lookup that throws IllegalStateException naming the interface, instead of returning
 * null, when ServiceRegistry has no implementation.
 */
package locator;

import framework.module.service.api.ServiceRegistry;

public class Services {

    public static <T> void checkImpl(T instance, Class<?> clazz) {
        if (instance == null) {
            throw new IllegalStateException("Need impl " + clazz.getSimpleName() + " interface");
        }
    }

    public static <T> T get(Class<T> clazz) {
        T instance = ServiceRegistry.getService(clazz);
        checkImpl(instance, clazz);
        return instance;
    }
}
