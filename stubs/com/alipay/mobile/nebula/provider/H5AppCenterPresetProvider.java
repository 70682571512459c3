// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.provider;

/** A provider the container looks up by this interface's name (H5Utils.setProvider). */
public interface H5AppCenterPresetProvider {
}
