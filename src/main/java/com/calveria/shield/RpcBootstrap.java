/*
 * Sets up the RPC proxy and sends one report. start2 calls startInit, which calls runInThread,
 * which runs initRpc on a new thread. initRpc stores the proxy in RpcProxyHolder, adds a header
 * interceptor, sets a timeout and then calls report with the given data.
 */
package com.calveria.shield;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.brarator.sme.core.RpcHeaderInterceptor;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mgs.adapter.api.MPRpc;

import android.util.Log;

import rpc.RpcProxyHolder;

/**
 * Starts RPC setup on a new background thread. Any exception during setup is logged and not rethrown.
 */
public class RpcBootstrap {
    public interface RpcProxyInterface{
        // Gateway operation for shield event reports.
        @OperationType("com.calveria.shield.report")
        String report(RpcRequest request);
    }

    /**
     * Header and body are typed Object; initRpc puts the same string in header.primary,
     * header.secondary and body.
     */
    public static class RpcRequest {
        public Object header ;
        public Object body ;
        public static class RpcHeader{
            public Object primary;
            public Object secondary ;

        }
    }
    /**
     * 初始化RPC
     */
    private static void initRpc(String data) {
        try {
            RpcProxyHolder.set(MPRpc.getRpcProxy(RpcProxyInterface.class));

            RpcService rpcService = (RpcService) MPFramework.getExternalService(RpcService.class.getName());
            rpcService.addRpcInterceptor(OperationType.class, new RpcHeaderInterceptor());
            // 60 * 1000 = 60000 ms, set on the invoke context of the stored proxy before the
            // report is sent.
            rpcService.getRpcInvokeContext(RpcProxyHolder.get()).setTimeout(60 * 1000);
            RpcRequest rpcRequest = new RpcRequest();
            RpcRequest.RpcHeader rpcHeader = new RpcRequest.RpcHeader();
            // Null data becomes "", so every request field gets a non-null string.
            String encResult = data==null?"":data;
            rpcHeader.secondary = encResult;
            rpcHeader.primary = encResult ;
            rpcRequest.header = rpcHeader;
            rpcRequest.body = encResult;
            ((RpcProxyInterface) RpcProxyHolder.get()).report(rpcRequest);
        } catch (Exception e) {
            Log.e("RpcBootstrap", "RPC setup or report failed", e);
        }

    }

    /**
     * Each call starts a new thread and repeats the full setup, including another
     * addRpcInterceptor call.
     */
    public static void start2(String data ) {
        RpcBootstrap bootstrap = new RpcBootstrap();
        bootstrap.startInit(data);
    }
    private void startInit(String data) {
        runInThread( () -> initRpc(data));
    }

    public static void runInThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
