// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.appcenter.model;

/** One offline package the gateway lists. */
public class AppInfo {
    public String app_id;
    public String version;
    public String package_url;
}
