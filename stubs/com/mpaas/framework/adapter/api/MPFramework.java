// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.service.common.RpcService;

/** Looks up the framework's external services by class name. */
public class MPFramework {
    public static Object getExternalService(String className) {
        return RpcService.class.getName().equals(className) ? RpcService.getInstance() : null;
    }
}
