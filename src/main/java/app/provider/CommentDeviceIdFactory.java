/*
 * InstanceFactory that returns a new CommentDeviceIdBizImpl on every factory call.
 */
package app.provider;

import app.factory.InstanceFactory;

import com.brarator.isprint.api.CommentDeviceIdBizImpl;

public class CommentDeviceIdFactory implements InstanceFactory {
    @Override
    public Object factory() {
        return new CommentDeviceIdBizImpl();
    }
}
