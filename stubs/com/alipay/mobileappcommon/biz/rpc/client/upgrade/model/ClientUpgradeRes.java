// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

/** The gateway's answer to the client version check. resultStatus: 200 none, 204 optional, 206 forced. */
public class ClientUpgradeRes {
    public Integer resultStatus;
    public String upgradeVersion;
    public String downloadURL;
    public String guideMemo;
}
