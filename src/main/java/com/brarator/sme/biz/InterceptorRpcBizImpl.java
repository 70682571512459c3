/*
 * Hands out RPC interceptors as plain Objects, building a new RpcHeaderInterceptor or
 * InstallRpcInterceptor on every call.
 */
package com.brarator.sme.biz;

import com.brarator.sme.core.RpcHeaderInterceptor;

import interceptor.InstallRpcInterceptor;

public class InterceptorRpcBizImpl implements InterceptorRpcBiz {

    @Override
    public Object obtainInterceptorRpcNewBase() {
        return new RpcHeaderInterceptor();
    }

    @Override
    public Object obtainInterceptorRpcNewInstall() {
        return new InstallRpcInterceptor();
    }
}
