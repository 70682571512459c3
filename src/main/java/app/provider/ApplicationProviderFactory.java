/*
 * InstanceFactory that returns a new ApplicationProviderBizImpl on every factory call.
 */
package app.provider;

import app.factory.InstanceFactory;

import com.brarator.sme.biz.ApplicationProviderBizImpl;

public class ApplicationProviderFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new ApplicationProviderBizImpl();
    }
}
