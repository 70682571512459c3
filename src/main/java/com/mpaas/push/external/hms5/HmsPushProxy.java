/*
 * Connects Huawei Mobile Services push to the push SDK through one shared instance. The private
 * constructor overlays ServicesConfig with the agconnect-services.json asset, and requestToken
 * later reads client/app_id from that config. init(RegisterInfo) records whether unsafe
 * registration is allowed and then calls init(), which runs checkHms. When unsafe registration is
 * allowed, a token is fetched on a background executor and a non-empty result is reported to the
 * SDK; otherwise control passes to BridgeActivity. processMessage unpacks the com_huawei_push
 * extra into a NotifierInfo.
 */
package com.mpaas.push.external.hms5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.pushsdk.RegisterInfo;
import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;
import com.alipay.pushsdk.v2.UtilForProxy;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import config.ConfigFileLoader;
import config.ServicesConfig;

final class HmsPushProxy implements IExternalPushProxy {

    /**
     * Holds the proxy built from the first context passed to getInstance; later calls reuse it
     * whatever context they pass.
     */
    @SuppressLint("StaticFieldLeak")
    private static HmsPushProxy instance;
    private static final String TAG = "mHMS.HmsPushProxy";
    private Context context;
    /**
     * This stays false until init(RegisterInfo) receives a RegisterInfo that allows unsafe
     * registration. A null RegisterInfo or a plain init() call keeps the earlier value.
     */
    private boolean allowUnsafeRegister;
    /**
     * The executor has one thread, so concurrent token requests run one after another and the
     * blocking getToken call stays off the caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 注册HMS消息推送
     */
    @Override
    public final void init() {
        LogUtil.d(TAG, "start fetching token...");
        checkHms();
    }

    public static HmsPushProxy getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        } else {
            if (instance == null) {
                instance = new HmsPushProxy(context);
            }
            return instance;
        }
    }

    @Override
    public final synchronized void init(RegisterInfo registerInfo) {
        if (registerInfo != null) {
            LogUtil.d(TAG, "register info is not null,is allow hms unsafe:" + registerInfo.isAllowHmsUnsafeRegister());
            allowUnsafeRegister = registerInfo.isAllowHmsUnsafeRegister();
        } else {
            LogUtil.d(TAG, "register info is null");
        }
        init();
    }

    private void checkHms() {
        LogUtil.d(TAG, "startCheckingHMS registerUnSafe:" + allowUnsafeRegister);
        if(allowUnsafeRegister){
            // 直接获取 token
            requestToken(context, new TokenCallback() {
                @Override
                public void onToken(String token) {
                    LogUtil.d(TAG, "onToken called " + token);
                    // Null or empty tokens are dropped silently; only non-empty ones reach the
                    // SDK.
                    if (!TextUtils.isEmpty(token)) {
                        UtilForProxy.notifyTokenSuccess(context, token, HmsPushProxy.getInstance(context).getType());
                    }
                }

                @Override
                public void onException(Exception ex) {
                    LogUtil.d(TAG, "onException called " + ex.getMessage());
                }
            });
        } else {
            // 通过 BridgeActivity 进行 HMS 的处理
            Intent intent = new Intent(context, BridgeActivity.class);
            // NEW_TASK is required because the stored context need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    final void requestToken(final Context context,final TokenCallback callback){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String appId = ServicesConfig.fromContext(context)
                            .getString("client/app_id");
                    // This runs on the executor thread and passes "HCM" as the scope, together
                    // with the app id taken from the config overlay.
                    String token = HmsInstanceId.getInstance(context).getToken(appId,
                            "HCM");
                    LogUtil.d(TAG,"get token:" + token);
                    callback.onToken(token);
                } catch (ApiException e) {
                    LogUtil.w(TAG, "get token failed, " + e);
                    callback.onException(e);
                }
            }
        });
    }

    private HmsPushProxy(Context context) {
        this.context = context;
        ServicesConfig.fromContext(context).overlayWith(new ConfigFileLoader(this.context){
            @Override
            public InputStream get(Context context) {
                InputStream inJson = null;
                try {
                    inJson = context.getAssets().open("agconnect-services.json");
                } catch (IOException e) {
                    // If the asset cannot be opened, null is returned to the config loader.
                    LogUtil.w(TAG, "error in opening config file");
                }
                return inJson;
            }
        });
        LogUtil.d(TAG, "HmsPushProxy is created.");
    }


    @Override
    public final PushOsType getType() {
        return PushOsType.HUAWEI;
    }

    @Override
    public final NotifierInfo processMessage(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            // A missing intent or missing extras yields null here, whereas FcmPushProxy returns an
            // empty NotifierInfo.
            return null;
        } else {
            // A missing extra becomes an empty string before NotifierInfo.create parses it.
            String msg = intent.getExtras().getString("com_huawei_push", "");
            LogUtil.d(TAG, "nc router handle" + msg);
            return NotifierInfo.create(msg);
        }
    }

}
