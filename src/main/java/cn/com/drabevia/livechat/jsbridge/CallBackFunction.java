/*
 * Carries a string reply back to the caller of a bridge request.
 */
package cn.com.drabevia.livechat.jsbridge;

public interface CallBackFunction {

    void onResponse(String data);

}
