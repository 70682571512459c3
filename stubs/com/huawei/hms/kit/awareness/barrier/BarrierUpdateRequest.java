// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.kit.awareness.barrier;

import android.app.PendingIntent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Barriers to add (by label, with the intent sent when one triggers) and labels to delete. */
public class BarrierUpdateRequest {
    public final Map<String, AwarenessBarrier> added;
    public final Map<String, PendingIntent> intents;
    public final Set<String> deleted;

    private BarrierUpdateRequest(Builder builder) {
        added = Collections.unmodifiableMap(builder.added);
        intents = Collections.unmodifiableMap(builder.intents);
        deleted = Collections.unmodifiableSet(builder.deleted);
    }

    public static class Builder {
        private final Map<String, AwarenessBarrier> added = new LinkedHashMap<>();
        private final Map<String, PendingIntent> intents = new LinkedHashMap<>();
        private final Set<String> deleted = new LinkedHashSet<>();

        public Builder addBarrier(String label, AwarenessBarrier barrier, PendingIntent intent) {
            if (label == null || barrier == null || intent == null) {
                throw new IllegalArgumentException("label, barrier and intent are required");
            }
            added.put(label, barrier);
            intents.put(label, intent);
            return this;
        }

        public Builder deleteBarrier(String label) {
            deleted.add(label);
            return this;
        }

        public BarrierUpdateRequest build() {
            return new BarrierUpdateRequest(this);
        }
    }
}
