/*
 * Shows the chat web view that LiveChatWebManager owns as this screen's whole content, and closes
 * the screen when the page asks to close or minimize. onCreate registers the activity as a manager
 * listener before setting the web view as content. onDestroy removes the registration, so
 * callbacks stop once the screen is gone.
 */
package cn.com.drabevia.livechat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.drabevia.livechat.jsbridge.CallBackFunction;

import java.util.List;

import listener.LiveChatListener;

public class LiveChatActivity extends AppCompatActivity implements LiveChatListener {
    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history, and the activity closes only when
        // there is no earlier page.
        if(LiveChatWebManager.getInstance(getApplicationContext()).getWebView() != null && LiveChatWebManager.getInstance(getApplicationContext()).getWebView().canGoBack()){
            LiveChatWebManager.getInstance(getApplicationContext()).getWebView().goBack();
            return;
        }
        super.onBackPressed();
        List<LiveChatListener> listeners = LiveChatWebManager.getInstance(getApplicationContext()).getListeners();
        // After closing, the first registered listener is told the window was minimized, so it can
        // show the floating chat button.
        if( listeners != null && listeners.get(0) != null){
            listeners.get(0).onMinimizeTheWindowsClick(null,null);
        }
    }

    @Override
    public void onCloseWindowClick(String data, CallBackFunction function) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LiveChatWebManager.getInstance(getApplicationContext()).addListener(this);
        setContentView(LiveChatWebManager.getInstance(getApplicationContext()).getWebView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveChatWebManager.getInstance(getApplicationContext()).removeListener(this);
    }

    @Override
    public void onMinimizeTheWindowsClick(String data, CallBackFunction function) {
        finish();
    }

    @Override
    public void onReceiveNewMessage(String data, CallBackFunction function) {

    }
}
