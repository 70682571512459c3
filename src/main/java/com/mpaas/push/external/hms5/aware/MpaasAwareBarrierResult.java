/*
 * Holds the outcome of building an awareness barrier: the barrier object, which failure paths
 * leave null, plus a message and code that describe success or the failure reason.
 */
package com.mpaas.push.external.hms5.aware;

public class MpaasAwareBarrierResult {

    private Object     barrier;

    private String     msg;
    private String     msgCode;

    public Object getBarrier() {
        return barrier;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setBarrier(Object barrier) {
        this.barrier = barrier;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }
}
