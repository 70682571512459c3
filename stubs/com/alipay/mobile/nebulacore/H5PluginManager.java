// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebulacore;

import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The plugins registered with MPNebula.registerH5Plugin, and their instances for one page. */
public class H5PluginManager {
    static final class Registration {
        final String className;
        final String scope;
        final Set<String> actions;

        Registration(String className, String scope, String[] actions) {
            this.className = className;
            this.scope = scope;
            this.actions = new HashSet<>(Arrays.asList(actions));
        }
    }

    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    public static synchronized void register(String className, String scope, String[] actions) {
        REGISTRATIONS.add(new Registration(className, scope, actions == null ? new String[0] : actions));
    }

    /** All actions registered, in order. */
    public static synchronized List<String> registeredActions() {
        List<String> actions = new ArrayList<>();
        for (Registration registration : REGISTRATIONS) {
            actions.addAll(registration.actions);
        }
        return actions;
    }

    /** A plugin instance and the actions it takes: those registered plus those its onPrepare adds. */
    static final class Instance {
        final H5Plugin plugin;
        final H5EventFilter filter = new H5EventFilter();

        Instance(H5Plugin plugin, Set<String> actions) {
            this.plugin = plugin;
            for (String action : actions) {
                filter.addAction(action);
            }
            plugin.onPrepare(filter);
        }
    }

    /** Creates each registered plugin for a new page. */
    static synchronized List<Instance> createForPage() {
        List<Instance> instances = new ArrayList<>();
        for (Registration registration : REGISTRATIONS) {
            try {
                H5Plugin plugin = (H5Plugin) Class.forName(registration.className).getDeclaredConstructor().newInstance();
                instances.add(new Instance(plugin, registration.actions));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plugin " + registration.className, e);
            }
        }
        return instances;
    }
}
