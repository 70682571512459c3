package app.provider;

import app.factory.InstanceFactory;

import com.brarator.sme.biz.RootProviderBizImpl;

public class RootProviderFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new RootProviderBizImpl();
    }
}
