/*
 * Process-wide map from string keys to Resolver callbacks that turn options into a string.
 * Registering an existing key replaces its resolver, and getResolvers returns the live map rather
 * than a copy.
 */
package instance;

import java.util.HashMap;
import java.util.Map;

public abstract class ResolverRegistry {

    public static interface Resolver {

        public String resolve(AGConnectOptions option);
    }

    private static final Map resolvers = new HashMap();

    public static void register(String key, Resolver r) {
        resolvers.put(key, r);
    }

    public static Map getResolvers() {
        return ResolverRegistry.resolvers;
    }
}
