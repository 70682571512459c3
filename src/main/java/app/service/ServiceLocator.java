package app.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.factory.InstanceFactory;

/**
 * Hands out the app's services by interface. A registered factory builds each service on its first lookup; the
 * instance is kept until it is unregistered, which also drops its factory.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, InstanceFactory> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static void registerFactory(Class<?> type, InstanceFactory factory) {
        FACTORIES.put(type, factory);
    }

    /** The service, or null when none is registered for the type. */
    public static <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            InstanceFactory factory = FACTORIES.get(type);
            if (factory == null) {
                return null;
            }
            service = factory.factory();
            Object existing = SERVICES.putIfAbsent(type, service);
            if (existing != null) {
                service = existing;
            }
        }
        return type.cast(service);
    }

    public static void unregisterService(Class<?> type) {
        SERVICES.remove(type);
        FACTORIES.remove(type);
    }
}
