// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.provider;

public interface H5ReplaceResourceProvider {
    String getReplaceResourcesBundleName();
}
