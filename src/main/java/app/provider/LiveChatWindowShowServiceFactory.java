/*
 * InstanceFactory that returns a new LiveChatWindowShowServiceBizImpl each time factory is called.
 */
package app.provider;

import app.factory.InstanceFactory;

import com.brarator.sme.biz.LiveChatWindowShowServiceBizImpl;

public class LiveChatWindowShowServiceFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new LiveChatWindowShowServiceBizImpl();
    }
}
