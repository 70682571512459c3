// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.rpc;

/** A failed gateway call: its code and the operation it was for. */
public class RpcException extends RuntimeException {
    public static final int NETWORK_ERROR = 2;
    public static final int SERVER_ERROR = 3000;

    private final int code;
    private String operationType;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
