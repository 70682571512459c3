// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Sends events from native code to one page. */
public interface H5Bridge {
    void sendDataWarpToWeb(String eventName, JSONObject data, H5CallBack callBack);

    void sendToWeb(String eventName, JSONObject data, H5CallBack callBack);
}
