/*
 * Links H5 pages to a native live chat. handleEvent dispatches bridge actions that open the chat
 * web view in LiveChatActivity, update visitor data, leave the chat, report the chat state and
 * show or hide a floating chat button. The plugin shares one LiveChatWebManager web view with
 * LiveChatActivity and receives that page's callbacks as a LiveChatListener, while
 * FloatWindowManager and WindowShowService draw the floating button. chatState is 1 after openChat
 * starts the activity, 2 after minimize, and 0 after close or leave; a tap on the button uses it
 * to choose between reopening the chat and starting a new page. Activity lifecycle counting hides
 * the button in the background, and a dialog asks for overlay permission.
 */
package cn.com.drabevia.livechat;

import logging.AppLogger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;

import app.util.AppPreferences;
import app.util2.PermissionHelper;
import app.util2.SharedPrefs;

import cn.com.drabevia.livechat.jsbridge.BridgeWebView;
import cn.com.drabevia.livechat.jsbridge.BridgeWebViewClient;
import cn.com.drabevia.livechat.jsbridge.CallBackFunction;
import cn.com.drabevia.livechat.view.WindowShowService;
import cn.com.drabevia.livechat.view.FloatWindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.List;

import listener.LiveChatListener;

public class LiveChatPluginImpl extends H5SimplePlugin implements Application.ActivityLifecycleCallbacks, View.OnClickListener, LiveChatListener
{
    public static final String TAG = "LiveChatPluginImpl";

    /**
     * Set by the constructor, so it refers to the most recently constructed plugin.
     */
    public static LiveChatPluginImpl instance;

    private LiveChatWebManager manager;

    /**
     * URL of the H5 page of the latest handled event; onActivityDestroyed later checks it to
     * decide whether to show the button.
     */
    String currentUrl;

    /**
     * Injected once after the first page load. callAPI builds a callback ID such as
     * LiveChatManager_closeWindow_CallBack for funcName closeWindow and registers the callback
     * under it only when none exists yet. It then forwards func and params to
     * window.WebViewJavascriptBridge.callHandler. JSBridgeEvent keeps an array of listeners per
     * event type, which fireEvent and removeEvent act on.
     */
    public static String jsBridgeScript = "var JSBridge = {\n" +
            "    index : 1 ,\n" +
            " callAPI: function(funcName, params, callBack) {\n" +
            "        this.index ++;\n" +
            "  var message;\n" +
            "  var plugin = 'LiveChatManager';\n" +
            "  var CallBackID = plugin + '_' + funcName + '_' + 'CallBack';\n" +
            "  if (callBack) {\n" +
            "   if (!JSBridgeEvent._listeners[CallBackID]) {\n" +
            "    JSBridgeEvent.addEvent(CallBackID, function(data) {\n" +
            "     callBack(data);\n" +
            "    });\n" +
            "   }\n" +
            "  }\n" +
            "  if (callBack) \n" +
            "  {\n" +
            "   message = \n" +
            "   {\n" +
            "    'plugin': plugin,\n" +
            "    'func': funcName,\n" +
            "    'params': params,\n" +
            "    'callBackID': CallBackID,\n" +
            "   };\n" +
            "  } \n" +
            "  else \n" +
            "  {\n" +
            "   message = \n" +
            "   {\n" +
            "    'plugin': plugin,\n" +
            "    'func': funcName,\n" +
            "    'params': params\n" +
            "   };\n" +
            "  }\n" +
            "  window.WebViewJavascriptBridge.callHandler(message.func,message.params,callBack);;\n" +
            " },\n" +
            "\n" +
            " callBack: function(callBackID, data) {\n" +
            "  JSBridgeEvent.fireEvent(callBackID, data);\n" +
            " },\n" +
            "\n" +
            " removeAllCallBacks: function(data) {\n" +
            "  JSBridgeEvent._listeners = {};\n" +
            " }\n" +
            "\n" +
            "};\n" +
            "\n" +
            "\n" +
            "\n" +
            "var JSBridgeEvent = {\n" +
            "\n" +
            " _listeners: {},\n" +
            "\n" +
            "\n" +
            " addEvent: function(type, fn) {\n" +
            "  if (typeof this._listeners[type] === \"undefined\") {\n" +
            "   this._listeners[type] = [];\n" +
            "  }\n" +
            "  if (typeof fn === \"function\") {\n" +
            "   this._listeners[type].push(fn);\n" +
            "  }\n" +
            "\n" +
            "  return this;\n" +
            " },\n" +
            "\n" +
            "\n" +
            " fireEvent: function(type, param) {\n" +
            "  var arrayEvent = this._listeners[type];\n" +
            "  if (arrayEvent instanceof Array) {\n" +
            "   for (var i = 0, length = arrayEvent.length; i < length; i += 1) {\n" +
            "    if (typeof arrayEvent[i] === \"function\") {\n" +
            "     arrayEvent[i](param);\n" +
            "    }\n" +
            "   }\n" +
            "  }\n" +
            "\n" +
            "  return this;\n" +
            " },\n" +
            "\n" +
            " removeEvent: function(type, fn) {\n" +
            "  var arrayEvent = this._listeners[type];\n" +
            "  if (typeof type === \"string\" && arrayEvent instanceof Array) {\n" +
            "   if (typeof fn === \"function\") {\n" +
            "    for (var i = 0, length = arrayEvent.length; i < length; i += 1) {\n" +
            "     if (arrayEvent[i] === fn) {\n" +
            "      this._listeners[type].splice(i, 1);\n" +
            "      break;\n" +
            "     }\n" +
            "    }\n" +
            "   } else {\n" +
            "    delete this._listeners[type];\n" +
            "   }\n" +
            "  }\n" +
            "\n" +
            "  return this;\n" +
            " }\n" +
            "};\n";
    /**
     * 0 means closed, 1 means open in LiveChatActivity, 2 means minimized to the floating button;
     * onClick and getChatState read it.
     */
    int chatState = 0;


    /**
     * Registers the overlay broadcast receiver and the activity lifecycle callbacks on the
     * application context. The receiver is unregistered in onActivityDestroyed once the tracked
     * activity list becomes empty.
     */
    public LiveChatPluginImpl() {
        this.instance = this;

        // Obtains the manager through the application context, so the singleton does not hold on
        // to any activity.
        manager = LiveChatWebManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());

        overlayReceiver = new OverlayPermissionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WindowShowService.windowBroadcastAction);
        LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).registerReceiver(overlayReceiver, filter);

        LauncherApplicationAgent.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(this);
    }

    /**
     * First object passed to updateVisitorInfo, kept as given. Later updates merge only
     * visitorGuid and nickname into it, and openChat and onClick read it.
     */
    private JSONObject visitorInfo;

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        boolean ret = false;

        String act = event.getAction();
        this.currentUrl = event.getH5page().getUrl();
        // On an index page without overlay permission, the dialog appears only while the
        // first-show flag is still set. With permission, the floating button is shown and the
        // current state is kept.
        if(currentUrl != null && currentUrl.contains("index_index.html")){
            if(!PermissionHelper.getInstance().hasPermission(event.getActivity())){
                if(SharedPrefs.isFirstFloatButtonShow()){
                    showPermissionDialog(false);
                }
            }else{
                showChatWindow(this.chatState);
            }
        }
        if ("openLiveChat".equalsIgnoreCase(act)) {
            ret = true;
            // Uses the stored visitorInfo, not this event's parameters, so updateVisitorInfo must
            // already have supplied baseUrl, queue, visitorGuid and nickname, or the call fails
            // with "no params".
            openChat(visitorInfo, event.getActivity(), event, context);
        } else if ("updateVisitorInfo".equalsIgnoreCase(act)) {
            ret = true;
            // The parameters are stored first and then pushed to the loaded page. The reply
            // reflects only whether both visitor keys were present.
            updateVisitorInfo(event.getParam());

            if (changeCustomer(event.getParam())) {
                H5BridgeContextKt.sendSuccessMessage(context, event, "update success");
            } else {
                H5BridgeContextKt.sendFailResult(context, event, "update failed");
            }
        }else if("leaveChat".equalsIgnoreCase(act)){
            ret = true;
            // leaveChat finishes an activity and changes views, so it runs on the calling
            // activity's UI thread.
            context.getActivity().runOnUiThread(() -> leaveChatOnUiThread(event, context));
        }else if( "getChatState".equalsIgnoreCase(act)){
            handleGetChatState(event, context);
            ret = true;
        }else if("showChatButton".equalsIgnoreCase(act)){
            handleShowChatButton(event, context);
            ret = true;
        }

        return ret;
    }

    private void handleGetChatState(H5Event event, H5BridgeContext context) {
        // Always reports success, with the current chatState number as an extra field.
        BridgeResultBuilder resultBuilder = new BridgeResultBuilder(event).withSuccess().withField("chatState", chatState);
        H5BridgeContextKt.sendBuilderResult(context, resultBuilder);
    }

    private void leaveChatOnUiThread(H5Event event, H5BridgeContext context) {
        leaveChat(event, context);
    }

    public int getChatState() {
        return chatState;
    }

    /**
     * Detaches the shared web view from whatever parent holds it. A view that still has a parent
     * cannot be set as the content of a new LiveChatActivity.
     */
    private void removeWebView(){
        if(webView != null && webView.getParent() != null){
            ((ViewGroup)webView.getParent()).removeView(webView);
        }
    }
    private void showChatWindow(int chatState) {
        // The detach is posted 500 ms later on the main looper. The web view itself stays alive,
        // so reopening reuses the same page and conversation.
        new Handler(Looper.getMainLooper()).postDelayed(()->removeWebView(),500);
        this.chatState = chatState;
        // WindowShowService is started only when FloatWindowManager reports that it could not show
        // its views.
        if(!FloatWindowManager.getInstance().showViews()){
            startFloatWindowService();
        }
        // Each time the button is shown the badge goes back to "0", and onReceiveNewMessage counts
        // up from there.
        FloatWindowManager.getInstance().setBadgeText("0");
        FloatWindowManager.getInstance().setShown(true);
    }
    private void closeChatWindow(int chatState) {
        // Unlike showChatWindow, this also releases the page. After 500 ms on the main thread it
        // detaches the view, clears the field and releases the manager, so the next openChat
        // builds and loads a new web view.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(webView != null && webView.getParent() != null){
                    ((ViewGroup)webView.getParent()).removeView(webView);
                }
                webView = null;
                manager.release();
            }
        },500);

        // The listener is removed at once, so page callbacks stop reaching this plugin before the
        // delayed release runs.
        manager.removeListener(this);
        this.chatState = chatState;
        FloatWindowManager.getInstance().setShown(false);
        stopFloatWindowService();
    }

    public void startFloatWindowService(){
        // The click listener is set before the service starts, so taps on the button reach
        // onClick.
        FloatWindowManager.getInstance().setClickListener(this);
        LauncherApplicationAgent.getInstance().getApplicationContext().startService(new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(),WindowShowService.class));
    }

    public void stopFloatWindowService(){
        LauncherApplicationAgent.getInstance().getApplicationContext().stopService(new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(),WindowShowService.class));
    }

    /**
     * The first non-null object is adopted as it is. Later objects change only visitorGuid and
     * nickname, and only when both keys are present; empty values are skipped. For example, after
     * {visitorGuid:a, nickname:b}, the update {visitorGuid:c, nickname:""} leaves guid c and
     * nickname b.
     */
    private void updateVisitorInfo(JSONObject object) {
        if (visitorInfo == null && object != null) {
            visitorInfo = object;
        } else if (visitorInfo != null && object != null && object.containsKey("visitorGuid") && object.containsKey("nickname")) {
            final String visitorGuid = object.getString("visitorGuid");
            final String nickname = object.getString("nickname");

            if(!TextUtils.isEmpty(visitorGuid)){
                visitorInfo.put("visitorGuid",visitorGuid);
            }
            if(!TextUtils.isEmpty(nickname)){
                visitorInfo.put("nickname",nickname);
            }

        }
    }

    /**
     * Reference to the manager's web view. openChat sets it when it builds the view, and
     * closeChatWindow clears it.
     */
    private BridgeWebView webView;

    private void openChat(JSONObject object, Activity activity, H5Event event, H5BridgeContext context) {
        // Needs all four keys. The failure is reported only when a bridge context exists; a button
        // tap passes null and returns silently.
        if (object == null || !object.containsKey("baseUrl") || !object.containsKey("queue") || !object.containsKey("visitorGuid") || !object.containsKey("nickname")) {
            if (context != null) {
                H5BridgeContextKt.sendFailResult(context, event, "no params");
            }
            return;
        }

        String baseUrl = object.getString("baseUrl");
        int queue = object.getInteger("queue");
        String from = object.containsKey("from") ? object.getString("from") : "zxapp";
        String language = AppPreferences.getLanguage(activity);
        // An explicit lang wins. Otherwise the app language sc maps to zh_cn, tc to zh_tw, and
        // anything else to en_us.
        String lang = object.containsKey("lang") ? object.getString("lang") : ("sc".equalsIgnoreCase(language) ? "zh_cn" : ("tc".equalsIgnoreCase(language) ? "zh_tw" : "en_us"));
        String visitorGuid = object.getString("visitorGuid");
        String nickname = object.getString("nickname");
        // An existing web view is reused: only the visitor identity is pushed to it, and the page
        // is not reloaded.
        if (manager.getWebView() != null) {
            changeCustomer(object);
        } else {

            // Builds a new view with JavaScript, DOM storage and the database enabled, file and
            // content access off, and third-party cookies accepted.
            manager.initWebView();
            webView = manager.getWebView();
            manager.addListener(this);
            WebSettings settings = webView.getSettings();
            WebView.setWebContentsDebuggingEnabled(false);
            settings.setJavaScriptEnabled(true);
            settings.setBuiltInZoomControls(true);
            settings.setCacheMode( WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
            settings.setDisplayZoomControls(false);
            settings.setDomStorageEnabled(true);

            //关闭Webview跨域以及通用跨域问题
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);

            // Every value except the integer queue is URI-encoded. For example, baseUrl B, queue
            // 5, from zxapp, lang en_us, guid g and nickname Ann Lee give
            // B?queue=5&from=zxapp&lang=en_us&visitorGuid=g&nickname=Ann%20Lee.
            webView.loadUrl(baseUrl + "?queue=" + queue + "&from=" + Uri.encode(from) + "&lang=" + Uri.encode(lang) + "&visitorGuid=" + Uri.encode(visitorGuid) + "&nickname=" + Uri.encode(nickname));

            setupWebViewClient();
        }

        // A new LiveChatActivity starts only when the view is not already inside one. The state
        // becomes 1 and the floating button is hidden.
        if(webView.getParent() == null){
            activity.startActivity(new Intent(activity,LiveChatActivity.class));

            chatState = 1;
            FloatWindowManager.getInstance().setShown(false);
            FloatWindowManager.getInstance().hideViews();
        }

        if(context != null){
            H5BridgeContextKt.sendSuccessMessage(context, event, "success");
        }

    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient() {
            // This counter belongs to each client instance, so the bridge script is injected only
            // after the first finished page. Later navigations in the same view are not injected
            // again.
            int jsInjectCount = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if ( jsInjectCount == 0) {
                    view.loadUrl( "javascript:" + jsBridgeScript);
                    jsInjectCount++;
                }
            }
        });
    }

    /**
     * Returns true whenever both keys are present, even when there is no web view and so no script
     * runs.
     */
    private boolean changeCustomer(JSONObject object) {
        if (object == null || !object.containsKey("visitorGuid") || !object.containsKey("nickname")) {
            return false;
        }

        if(null != webView){
            // values are passed as escaped JS string literals
            webView.evaluateJavascript("javascript:callChangeCustomer(" + JSON.toJSONString(object.getString("visitorGuid")) + "," + JSON.toJSONString(object.getString("nickname")) + ")", LiveChatPluginImpl::logVisitorUpdate);
        }

        return true;
    }

    /**
     * Receives the value of the script evaluation and logs it.
     */
    private static void logVisitorUpdate(String result) {
        AppLogger.log(TAG, "updateVisitorInfo: " + result);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
    }

    @Override
    public void onReceiveNewMessage(String data, CallBackFunction function) {
        AppLogger.log(TAG, "handler = receivedNewMessage, data from web = " + data);
        try{
            FloatWindowManager.getInstance().setBadgeText("" + (Integer.parseInt(FloatWindowManager.getInstance().getBadgeText().toString()) + 1));
        }catch(NullPointerException e){
            FloatWindowManager.getInstance().setBadgeText("1");
        }
    }

    @Override
    public void onCloseWindowClick(String data, CallBackFunction function) {
        AppLogger.log(TAG, "handler = closeWindow, data from web = " + data);
        showChatWindow(0);
    }

    @Override
    public void onMinimizeTheWindowsClick(String data, CallBackFunction function) {
        AppLogger.log(TAG, "handler = minimizeTheWindows, data from web = " + data);
        showChatWindow(2);
    }

    /**
     * Finishes the top activity only when it is a LiveChatActivity, then shows the button with
     * state 0 and reports success when a context exists.
     */
    public void leaveChat(H5Event event, H5BridgeContext context) {
        Activity act = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();

        if(act instanceof LiveChatActivity){
            act.finish();
        }
        showChatWindow(0);
        if(context != null){
            H5BridgeContextKt.sendSuccessMessage(context, event, "success");
        }
    }
    /**
     * Requires a non-empty show value. Y, in any case, shows the button; any other value closes it
     * and releases the web view. chatState is unchanged either way.
     */
    private void handleShowChatButton(H5Event event, H5BridgeContext context) {
        String show = event.getParam().getString("show");
        if(show == null || show.isEmpty()){
            H5BridgeContextKt.sendFailResult(context, event, "show is null");
            return;
        }
        if("Y".equalsIgnoreCase(show)){
            showChatWindow(chatState);
        }else{
            closeChatWindow(chatState);
        }
        H5BridgeContextKt.sendSuccessMessage(context, event, "success");
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if(activities == null){
            activities = new ArrayList();
        }
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        try {
            startedActivityCount++;
            if(startedActivityCount == 1) {
                Log.d("TAG","应用在前台了！！！");
                if(!FloatWindowManager.getInstance().isShown()){
                    SharedPrefs.hideFirstFloatButton();
                    if(PermissionHelper.getInstance().hasPermission(activity)){
                        FloatWindowManager.getInstance().setClickListener(this);
                        activity.startService(new Intent(activity,WindowShowService.class));
                    }else{
                        Toast.makeText(activity,R.string.you_need_suspention_window_permission,Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Throwable e) {
            Log.i("livechat","error",e);
        }
    }

    private int startedActivityCount = 0;
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Clamped at zero, so an extra stop cannot make the count negative. Reaching zero means
        // the app is in the background, so the button is marked hidden and its service stopped.
        startedActivityCount = Math.max(0, startedActivityCount - 1);
        if (startedActivityCount == 0) {

            Log.d("TAG","应用在后台了！！！");

            //app 进入后台
            FloatWindowManager.getInstance().setShown(false);
            activity.stopService(new Intent(activity,WindowShowService.class));
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if(activities != null){
            if(startedActivityCount != 0 && currentUrl != null && currentUrl.contains("00010003")){
                if(currentUrl.contains("/www/faq_contact_us.html")){
                    if(PermissionHelper.getInstance().hasPermission(activity)){
                        showChatWindow(chatState);
                    }
                }
            }
            activities.remove(activity);
            if(activities.size() == 0){
                FloatWindowManager.getInstance().setShown(false);
                if(overlayReceiver != null){
                    LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).unregisterReceiver(overlayReceiver);
                }
                activities = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(chatState == 0){
            closeChatWindow(0);
            String language = AppPreferences.getLanguage((Context) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get());
            if ("tc".equalsIgnoreCase(language)) {
                language = "zh-HK";
            } else if ("sc".equalsIgnoreCase(language)) {
                language = "zh-CN";
            } else if ("en".equalsIgnoreCase(language)) {
                language = "en";
            }

            Bundle bundle = new Bundle();
            bundle.putString("url","/www/faq_contact_us.html?lang=" + language);
            bundle.putString("liveChatPopup","1");
            MPNebula.startUrl("https://livechat.example:7443/webchat/visitorMobileEnter.do?queue=74&from=zxapp&lang=zh_cn&visitorGuid=0000000000000EXAMPLEVISITORGUID&nickname=guest",bundle);
        }else{
            openChat(visitorInfo, (Activity)LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get(),null,null);
        }

    }

    /**
     * Raw list of activities seen by onActivityCreated and not yet destroyed; null when there are
     * none.
     */
    private List activities;

    OverlayPermissionReceiver overlayReceiver;

    /**
     * Reacts to the WindowShowService broadcast action with a forced dialog, so declining it does
     * not clear the first-show flag.
     */
    public class OverlayPermissionReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG,"onReceive: " + action);
            if(WindowShowService.windowBroadcastAction.equals(action)){
                Log.e(TAG,"onReceive: showDialog");
                showPermissionDialog(true);
            }
        }
    }

    private void showPermissionDialog(boolean force) {
        // asks the user to allow the floating button; declining the first, unforced prompt stops it coming back
        Activity act = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        // Nothing is shown when there is no top activity, when it is finishing, or when permission
        // is already granted; the dialog is built on that activity's UI thread.
        if (act == null || act.isFinishing() || PermissionHelper.getInstance().hasPermission(act)) {
            return;
        }
        act.runOnUiThread(() -> new AlertDialog.Builder(act)
                .setTitle(R.string.pop_window_permission_tltle)
                .setMessage(R.string.pop_window_permission_tip)
                .setPositiveButton(R.string.pop_window_permission_ok, (d, w) -> PermissionHelper.getInstance().requestPermission(act))
                .setNegativeButton(R.string.pop_window_permission_cancel, (d, w) -> {
                    if (!force) {
                        SharedPrefs.hideFirstFloatButton();
                    }
                })
                .show());
    }
}
