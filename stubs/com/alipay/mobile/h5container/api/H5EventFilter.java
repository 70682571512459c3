// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

/** The actions that a plugin asks to receive. */
public class H5EventFilter {
    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        actions.add(action);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public Set<String> getActions() {
        return actions;
    }
}
