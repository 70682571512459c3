package interceptor;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.brarator.sme.core.RpcHeaderInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * The interceptor the application installs on the RpcService for OperationType calls: it runs the
 * base header interceptor (device and app headers, the RPC error toast) around each call.
 */
public class InstallRpcInterceptor implements RpcInterceptor {

    private final RpcInterceptor base = new RpcHeaderInterceptor();

    @Override
    public boolean preHandle(Object proxy, ThreadLocal retValue, byte[] request, Class clazz, Method method,
                             Object[] args, Annotation annotation, ThreadLocal extParams) {
        return base.preHandle(proxy, retValue, request, clazz, method, args, annotation, extParams);
    }

    @Override
    public boolean postHandle(Object proxy, ThreadLocal retValue, byte[] request, Class clazz, Method method,
                              Object[] args, Annotation annotation) {
        return base.postHandle(proxy, retValue, request, clazz, method, args, annotation);
    }

    @Override
    public boolean exceptionHandle(Object proxy, ThreadLocal retValue, byte[] request, Class clazz, Method method,
                                   Object[] args, RpcException exception, Annotation annotation) {
        return base.exceptionHandle(proxy, retValue, request, clazz, method, args, exception, annotation);
    }
}
