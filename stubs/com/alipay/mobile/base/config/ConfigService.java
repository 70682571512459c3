// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.base.config;

import java.util.List;

/** The switch-configuration service. */
public interface ConfigService {
    interface ConfigChangeListener {
        List<String> getKeys();

        void onConfigChange(String key, String value);
    }
}
