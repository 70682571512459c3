/*
 * InstanceFactory that returns a new SMEH5ViewProviderImplBizImpl on every factory call.
 */
package app.provider;

import app.factory.InstanceFactory;

import com.brarator.sme.provider.SMEH5ViewProviderImplBizImpl;

public class SMEH5ViewProviderFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new SMEH5ViewProviderImplBizImpl();
    }
}
