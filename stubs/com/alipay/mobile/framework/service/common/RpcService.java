// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes gateway proxies for RPC interfaces and keeps the interceptors that run around their calls. */
public class RpcService {
    private static final RpcService INSTANCE = new RpcService();

    private final Map<Class<? extends Annotation>, List<RpcInterceptor>> interceptors = new ConcurrentHashMap<>();

    public static RpcService getInstance() {
        return INSTANCE;
    }

    public synchronized void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        List<RpcInterceptor> list = new ArrayList<>(interceptors.getOrDefault(annotation, new ArrayList<>()));
        // one interceptor of a class per annotation: adding it again replaces the earlier one
        list.removeIf(added -> added.getClass() == interceptor.getClass());
        list.add(interceptor);
        interceptors.put(annotation, list);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> rpcInterface) {
        return (T) Proxy.newProxyInstance(rpcInterface.getClassLoader(), new Class<?>[]{rpcInterface},
                new RpcInvocationHandler(rpcInterface, interceptors));
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return ((RpcInvocationHandler) Proxy.getInvocationHandler(proxy)).getRpcInvokeContext();
    }
}
