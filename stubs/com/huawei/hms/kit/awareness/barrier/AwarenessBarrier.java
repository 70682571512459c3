// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.kit.awareness.barrier;

/** A condition the awareness service watches: its kind and values (e.g. "location.enter" lat, lng, radius). */
public class AwarenessBarrier {
    public final String kind;
    public final double[] values;

    AwarenessBarrier(String kind, double... values) {
        this.kind = kind;
        this.values = values;
    }
}
