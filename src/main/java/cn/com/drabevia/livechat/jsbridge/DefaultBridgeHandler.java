/*
 * Answers every call with one fixed reply string and ignores the data; if the callback is null, it
 * does nothing.
 */
package cn.com.drabevia.livechat.jsbridge;

public class DefaultBridgeHandler implements BridgeHandler {

    String name = "DefaultHandler";

    @Override
    public void handle(String data, CallBackFunction function) {
        if (function != null) {
            function.onResponse("DefaultHandler response data");
        }
    }
}
