/*
 * Adds a fixed set of device and app headers to every outgoing RPC call and shows a toast for one
 * kind of RPC failure. The shared header map is built once, when the class loads, from the
 * launcher's application context, so that context must already exist by then. preHandle copies the
 * map into each request's invoke context. exceptionHandle moves toast display onto the main
 * thread. The values are computed only once, so later changes in language or app version reach
 * requests only if some code rewrites the public map.
 */
package com.brarator.sme.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.antui.basic.AUToast;
import com.alipay.mobile.antui.utils.PublicResources;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.brarator.sme.mpaas.mobile.base.R;

import app.util.AppPreferences;
import app.util.DeviceInfoProvider;
import logging.AppLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RpcHeaderInterceptor implements RpcInterceptor {
    final String tag = "Interceptor4H5Rpc";
    /**
     * Bound to the main looper, so the toast is built on the UI thread even when an RPC fails on a
     * worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Public and mutable, and preHandle reads it on every request, so an entry put here by other
     * code is sent from the next call on; a ConcurrentHashMap lets it be changed while a request
     * iterates over it.
     */
    public static final Map headers;
    /**
     * Returns null for a null context, and also on any failure; a labelRes of 0 makes getString
     * throw, which is caught here and also gives null.
     */
    private static String getAppLabel(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            int labelResId = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelResId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Catches only NameNotFoundException; any other exception from the package manager reaches the
     * caller.
     */
    private static String getAppVersionName(Context context) {
        if (context == null) {
            return null;
        }
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // package not found: no version name
        }
        return versionName;
    }

    static {

        DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider();
        Application application = LauncherApplicationAgent.getInstance().getApplicationContext();
        headers = new ConcurrentHashMap();
        headers.put("X-USER-AGENT-ID", deviceInfoProvider.getUserAgentId(application));
        headers.put("X-DEVICE-OS", "Android");
        headers.put("X-DEVICE-OS-VERSION", deviceInfoProvider.getOsVersion());
        headers.put("X-DEVICE-MODEL", deviceInfoProvider.getDeviceModel());
        headers.put("X-LANG", AppPreferences.getLanguage());
        // The empty-string concatenation turns the version into a string whatever its type; a null
        // result becomes the text "null".
        headers.put("X-APP-VERSION",""+deviceInfoProvider.getAppVersion(application));

        // Builds "label/version (model;Android os;)": with label "Demo", version "1.2", model "X1"
        // and OS "12" the header is "Demo/1.2 (X1;Android 12;)"; a null label or version is
        // appended as the text "null".
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(getAppLabel(application));
        userAgent.append("/");
        userAgent.append(getAppVersionName(application));
        userAgent.append(" ");
        userAgent.append("(");
        userAgent.append(Build.MODEL);
        userAgent.append(";");
        userAgent.append("Android");
        userAgent.append(" ");
        userAgent.append(deviceInfoProvider.getOsVersion());
        userAgent.append(";");
        userAgent.append(")");
        headers.put("USER-AGENT", userAgent.toString());

    }

    /**
     * Formats the rpc_exception_toast string resource with the exception's code and shows it as a
     * failure toast; this touches UI, so it is only called through mainHandler.
     */
    private static void showRpcErrorToast(RpcException ex) {
        Application application = LauncherApplicationAgent.getInstance()
                .getApplicationContext();
        AUToast.makeToast(
                application,
                PublicResources.Toast_False,
                application.getString(R.string.rpc_exception_toast,
                        ex.getCode()), 0).show();
    }

    @Override
    public boolean exceptionHandle(Object proxy, ThreadLocal threadLocal, byte[] request, Class azClass, Method method, Object[] azParameterTypes, RpcException e, Annotation rpcVersionAnnotation) {
        // Only this operation type schedules a toast and returns false; every other exception
        // returns true without any UI.
        if ("com.antcloud.request.exception".equals(e.getOperationType())) {
            mainHandler.post(() -> showRpcErrorToast(e));
            return false;
        }
        return true;
    }

    @Override
    public boolean postHandle(Object proxy, ThreadLocal threadLocal, byte[] request,
                              Class azClass, Method method, Object[] azParameterTypes,
                              Annotation rpcVersionAnnotation) {
        // Casting the proxy's invocation handler to RpcInvocationHandler gives the per-call
        // context; a proxy with any other handler type makes this cast throw ClassCastException.
        RpcInvokeContext rpcInvokeContext = ((RpcInvocationHandler) Proxy
                .getInvocationHandler(proxy)).getRpcInvokeContext();
        rpcInvokeContext.getResponseHeaders();
        return true;
    }

    @Override
    public boolean preHandle(Object proxy, ThreadLocal threadLocal, byte[] request,
                             Class azClass, Method method, Object[] azParameterTypes,
                             Annotation rpcVersionAnnotation, ThreadLocal threadLocal2) {
        RpcInvokeContext rpcInvokeContext = ((RpcInvocationHandler) Proxy
                .getInvocationHandler(proxy)).getRpcInvokeContext();

        // The raw map is read as String entries, so every key and value put into it is expected to
        // be a String.
        Set<Map.Entry<String,String>> set = headers.entrySet();
        for (Map.Entry<String, String> entry: set){
            String key = entry.getKey();
            // Entries with an empty key or value are not sent; for example, an empty language
            // leaves X-LANG out of the request, while the remaining headers are still added.
            if(TextUtils.isEmpty(key)) continue;
            String value = entry.getValue();
            if(TextUtils.isEmpty(value)) continue;
            AppLogger.debug(tag, String.format("pre request setheader : [name:%s, value:%s]", key, value));
            rpcInvokeContext.addRequestHeader(key, value);
        }
        return true;
    }
}
