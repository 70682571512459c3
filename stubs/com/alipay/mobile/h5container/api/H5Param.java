// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

/** Names of the container's start parameters. */
public final class H5Param {
    public static final String URL = "url";
    public static final String APP_ID = "appId";

    public enum OptionType { ICON, TEXT, MENU }

    private H5Param() {
    }
}
