/*
 * InstanceFactory that builds a new LiveChatBizImpl on every call.
 */
package app.provider;

import app.factory.InstanceFactory;

import com.brarator.sme.biz.LiveChatBizImpl;

public class LiveChatFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new LiveChatBizImpl();
    }
}
