// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package com.alipay.pushsdk.rpc.net;

/** The gateway's answer to a channel-token report. */
public class ResultBean {
    public boolean success;
    public String code;
    public String message;
}
