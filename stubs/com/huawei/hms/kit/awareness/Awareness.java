// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.kit.awareness;

import android.content.Context;

/** Entry point of the awareness kit. */
public final class Awareness {
    private Awareness() {
    }

    public static BarrierClient getBarrierClient(Context context) {
        return new BarrierClient();
    }
}
