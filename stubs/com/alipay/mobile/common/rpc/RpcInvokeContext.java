// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;

/** Per-proxy request headers to send, and the headers of the last response. */
public class RpcInvokeContext {
    private final Map<String, String> requestHeaders = new HashMap<>();
    private Map<String, String> responseHeaders = new HashMap<>();
    private long timeout;

    public void addRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    /** Call timeout in milliseconds; 0 leaves the gateway's own. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
