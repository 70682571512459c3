// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/** Answers one call from a page, or fires events on that page. */
public interface H5BridgeContext {
    Activity getActivity();

    boolean sendBridgeResult(JSONObject result);

    /** Answers with a one-field object {key: value}. */
    default boolean sendBridgeResult(String key, Object value) {
        JSONObject result = new JSONObject();
        result.put(key, value);
        return sendBridgeResult(result);
    }

    void sendToWeb(String eventName, JSONObject data, H5CallBack callBack);
}
