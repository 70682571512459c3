package app.util2;

import android.content.Context;
import android.os.Message;

import com.galtenex.callback.CallType;
import com.galtenex.vccard.bean.YESsafeResultBean;

/**
 * Routes a secret-object message to the handler of its login type. A type without a handler
 * answers code -1.
 */
public abstract class MessageHandler {

    protected final Context context;

    public MessageHandler(Context context) {
        this.context = context;
    }

    public abstract YESsafeResultBean handleFaceSecret(Message msg);

    public abstract YESsafeResultBean handleFingerSecret(Message msg);

    public abstract YESsafeResultBean handleGestureSecret(Message msg);

    public abstract YESsafeResultBean handlePinSecret(Message msg);

    public YESsafeResultBean dispatch(CallType type, Message msg) {
        if (type != null) {
            switch (type) {
                case FACE:
                    return handleFaceSecret(msg);
                case FINGER:
                    return handleFingerSecret(msg);
                case GESTURE:
                    return handleGestureSecret(msg);
                case PIN:
                    return handlePinSecret(msg);
                default:
                    break;
            }
        }
        YESsafeResultBean unhandled = new YESsafeResultBean();
        unhandled.setCode(-1);
        return unhandled;
    }
}
