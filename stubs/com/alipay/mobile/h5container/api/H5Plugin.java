// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

/** A native handler of JS-API actions. */
public interface H5Plugin {
    boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext);

    boolean handleEvent(H5Event event, H5BridgeContext bridgeContext);

    void onPrepare(H5EventFilter filter);

    void onRelease();
}
