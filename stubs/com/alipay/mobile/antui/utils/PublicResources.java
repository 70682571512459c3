// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.antui.utils;

/** AntUI's toast icons. */
public class PublicResources {
    public static final int Toast_OK = 1;
    public static final int Toast_False = 2;
}
