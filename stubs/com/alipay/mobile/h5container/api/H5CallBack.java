// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

/** Receives the page's answer to a call that native code sent to it. */
public interface H5CallBack {
    void onCallBack(JSONObject result);
}
