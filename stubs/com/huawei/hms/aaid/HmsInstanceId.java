// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/** The push token of HMS Core, which no device this app runs on here has: every request fails as without it. */
public class HmsInstanceId {
    public static final int NO_HMS_CORE = 1;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(NO_HMS_CORE, "HMS Core is not available (app " + appId + ", scope " + scope + ")");
    }
}
