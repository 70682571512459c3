// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.util.Log;

/** Remote diagnosis: its sync channel is not reachable here, so it is only logged. */
public class MPDiagnose {
    public static void initSyncChannel(Context context) {
        Log.i("MPDiagnose", "sync channel for " + context.getPackageName());
    }
}
