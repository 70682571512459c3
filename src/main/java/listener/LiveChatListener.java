package listener;

import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

/**
 * What the chat page asks of the app through the JS bridge; LiveChatWebManager calls each listener, newest first.
 */
public interface LiveChatListener {

    void onReceiveNewMessage(String data, CallBackFunction function);

    void onCloseWindowClick(String data, CallBackFunction function);

    void onMinimizeTheWindowsClick(String data, CallBackFunction function);
}
