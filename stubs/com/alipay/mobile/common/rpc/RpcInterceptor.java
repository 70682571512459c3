// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.common.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/** Runs around each gateway call of an RPC proxy. */
public interface RpcInterceptor {
    /** False stops the call; the value left in retValue is returned. */
    boolean preHandle(Object proxy, ThreadLocal retValue, byte[] request, Class clazz, Method method,
                      Object[] args, Annotation annotation, ThreadLocal extParams);

    boolean postHandle(Object proxy, ThreadLocal retValue, byte[] request, Class clazz, Method method,
                       Object[] args, Annotation annotation);

    /** True lets the exception go on to the caller; false consumes it. */
    boolean exceptionHandle(Object proxy, ThreadLocal retValue, byte[] request, Class clazz, Method method,
                            Object[] args, RpcException exception, Annotation annotation);
}
