/*
 * InstanceFactory that builds a new InterceptorRpcBizImpl on every call.
 */
package app.provider;

import app.factory.InstanceFactory;

import com.brarator.sme.biz.InterceptorRpcBizImpl;

public class InterceptorRpcFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new InterceptorRpcBizImpl();
    }
}
