/*
 * Handles one string payload from the bridge and can reply through a callback.
 */
package cn.com.drabevia.livechat.jsbridge;

public interface BridgeHandler {

    void handle(String data, CallBackFunction function);

}
