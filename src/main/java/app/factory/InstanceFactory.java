package app.factory;

/**
 * Builds one service for the ServiceLocator.
 */
public interface InstanceFactory {
    Object factory();
}
