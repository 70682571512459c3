/*
 * Runnable posted by the manager when the page calls receivedNewMessage; when run, it passes the
 * message and reply callback to each listener's onReceiveNewMessage, reading the manager's shared
 * list at run time.
 */
package cn.com.drabevia.livechat;

import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

import listener.LiveChatListener;

class NewMessageNotifier implements Runnable {

    final LiveChatWebManager manager;
    final String message;
    final CallBackFunction callBack;

    NewMessageNotifier(LiveChatWebManager manager, String message, CallBackFunction callBack) {
        this.manager = manager;
        this.message = message;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        // Notify listeners from last to first
        for (int i = manager.listeners.size(); i > 0; i--) {
            ((LiveChatListener) manager.listeners.get(i - 1)).onReceiveNewMessage(message, callBack);
        }
    }
}
