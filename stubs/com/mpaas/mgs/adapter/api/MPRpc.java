// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.mgs.adapter.api;

import com.alipay.mobile.framework.service.common.RpcService;

public class MPRpc {
    public static <T> T getRpcProxy(Class<T> rpcInterface) {
        return RpcService.getInstance().getRpcProxy(rpcInterface);
    }
}
