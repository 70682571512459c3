// Stand-in for the mPaaS push SDK (not served here); see README "Stand-ins".
package alipay.yunpushcore.rpc;

/** The gateway's answer to bind and unbind. */
public class ResultPbPB {
    public String code;
    public String message;
    public boolean success;
}
