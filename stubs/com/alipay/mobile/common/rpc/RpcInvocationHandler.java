// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.rpc;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Posts each @OperationType call to the gateway as JSON (the argument) and parses the reply into the return type. */
public class RpcInvocationHandler implements InvocationHandler {
    private final Class<?> rpcInterface;
    private final Map<Class<? extends Annotation>, List<RpcInterceptor>> interceptors;
    private final RpcInvokeContext rpcInvokeContext = new RpcInvokeContext();

    public RpcInvocationHandler(Class<?> rpcInterface, Map<Class<? extends Annotation>, List<RpcInterceptor>> interceptors) {
        this.rpcInterface = rpcInterface;
        this.interceptors = interceptors;
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return rpcInvokeContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        OperationType operationType = method.getAnnotation(OperationType.class);
        if (operationType == null) {
            throw new RpcException(RpcException.SERVER_ERROR, "no @OperationType on " + method.getName());
        }
        Object argument = args == null || args.length == 0 ? null : args.length == 1 ? args[0] : args;
        byte[] request = JSON.toJSONString(argument).getBytes(StandardCharsets.UTF_8);
        ThreadLocal<Object> retValue = new ThreadLocal<>();
        ThreadLocal<Object> extParams = new ThreadLocal<>();
        for (Annotation annotation : method.getAnnotations()) {
            for (RpcInterceptor interceptor : interceptorsFor(annotation)) {
                if (!interceptor.preHandle(proxy, retValue, request, rpcInterface, method, args, annotation, extParams)) {
                    return retValue.get();
                }
            }
        }
        Object result;
        try {
            result = parse(post(operationType.value(), request), method.getGenericReturnType());
        } catch (RpcException e) {
            e.setOperationType(operationType.value());
            boolean rethrow = true;
            for (Annotation annotation : method.getAnnotations()) {
                for (RpcInterceptor interceptor : interceptorsFor(annotation)) {
                    rethrow &= interceptor.exceptionHandle(proxy, retValue, request, rpcInterface, method, args, e, annotation);
                }
            }
            if (rethrow) {
                throw e;
            }
            return retValue.get();
        }
        for (Annotation annotation : method.getAnnotations()) {
            for (RpcInterceptor interceptor : interceptorsFor(annotation)) {
                interceptor.postHandle(proxy, retValue, request, rpcInterface, method, args, annotation);
            }
        }
        return result;
    }

    private List<RpcInterceptor> interceptorsFor(Annotation annotation) {
        List<RpcInterceptor> list = interceptors.get(annotation.annotationType());
        return list == null ? java.util.Collections.emptyList() : list;
    }

    private String post(String operationType, byte[] request) {
        Map<String, String> responseHeaders = new HashMap<>();
        try {
            return Gateway.post(operationType, request, rpcInvokeContext.getRequestHeaders(), responseHeaders);
        } finally {
            rpcInvokeContext.setResponseHeaders(responseHeaders);
        }
    }

    private static Object parse(String body, Type type) {
        if (type == void.class || type == Void.class) {
            return null;
        }
        if (type == String.class) {
            return body;
        }
        return JSON.parseObject(body, type);
    }
}
