/*
 * Handles a set of bridge actions from web pages: each handleEvent call compares the action name
 * against a chain of branches, does the work, answers through the bridge context and returns true,
 * while unmatched actions go to the superclass. Branches launch other offline apps with a language
 * query parameter appended, clear web sessions, exit the process, edit the shared RPC header map,
 * update offline packages, read config values, observe config changes and report the status bar
 * height. The only state the instance holds is the listener map, which links
 * addConfigChangeObserver and configRemoveObserver calls for the same page and key. onPrepare
 * hands a NebulaPlugin to the filter through registerEventFilter.
 */
package com.brarator.sme.plugins

import logging.AppLogger
import logging.ErrorLogger
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import app.bridge.BridgeResultBuilder
import app.bridge.registerEventFilter
import app.bridge.sendBuilderResult
import app.bridge.sendEventToWeb
import app.bridge.sendSuccessMessage
import app.bridge.sendFailResult
import app.util.H5SessionStack
import app.util.AppPreferences
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.base.config.ConfigService
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.h5container.service.H5Service
import com.alipay.mobile.nebulacore.ui.H5Activity
import com.brarator.sme.biz.LiveChatWindowShowServiceBiz
import com.brarator.sme.core.ActivityStack
import com.brarator.sme.core.ConfigManager
import com.brarator.sme.core.RpcHeaderInterceptor
import com.brarator.sme.core.StatusBarUtils
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback
import app.service.ServiceLocator

class NebulaPluginImpl : H5SimplePlugin() {

    /**
     * Listeners registered with ConfigManager, keyed by the page's toString plus the config key,
     * so a later add or remove for the same page and key can find and unregister the earlier
     * listener.
     */
    val map = HashMap<String, Any>()

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {

        if (event.action == "startAppFromRoot") {
            val session = event.h5page.session
            val data = event.param

            val appId = data.getString("appId")
            val url = data.getString("url")
            val params = data.getJSONObject("params")

            // The stored language code is mapped to a locale tag below, e.g. tc becomes zh-HK and
            // sc becomes zh-CN; any other code passes through unchanged.
            var mPushLanguage = AppPreferences.getCurrentLanguage(context.activity)
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(url)) {
                var bundle = Bundle()
                if ("tc".equals(mPushLanguage, ignoreCase = true)) {// 繁体
                    mPushLanguage = "zh-HK"
                } else if ("sc".equals(mPushLanguage, ignoreCase = true)) {// 简体
                    mPushLanguage = "zh-CN"
                } else if ("en".equals(mPushLanguage, ignoreCase = true)) {// 英文
                    mPushLanguage = "en"
                }
                // Extra params are copied first, so the url and allowsBounceVertical entries
                // written after the loop replace any params keys of the same name.
                if (params != null) {
                    for (key in params.keys) {
                        bundle.putString(key, params.getString(key))
                    }
                }

                // The lang parameter is joined with & when the url already has a query, else with
                // ?: page.html with sc gives page.html?lang=zh-CN, and page.html?a=1 with en gives
                // page.html?a=1&lang=en.
                bundle.putString("url", String.format(if (url.contains("?")) "%s&lang=%s" else "%s?lang=%s", url, mPushLanguage))
                bundle.putString("allowsBounceVertical", "NO")

                MPNebula.startApp(appId, bundle)

                // Called after the launch, passing the calling page's session as the one to keep.
                H5SessionStack.clearWebSessionsExcept(session)
            } else {
                // A missing or empty appId or url fails the call, and no app is started.
                context.sendFailResult(event, "appid or url lost")
            }

        } else if (event.action == "popToRoot") {
            H5SessionStack.clearWebSessions()

        } else if (event.action == "AGExitApp") {

            // If a live chat window service class is available, that service is stopped through
            // the application context before exit; any exception there is ignored, so the exit
            // still goes ahead.
            var chatWindowConfig =
                ServiceLocator.getService(LiveChatWindowShowServiceBiz::class.java)
            if (chatWindowConfig != null) {
                try {
                    LauncherApplicationAgent.getInstance().applicationContext.stopService(
                        Intent(
                            LauncherApplicationAgent.getInstance().applicationContext,
                            chatWindowConfig.windowShowServiceClass
                        )
                    )
                } catch (e: Exception) {
                }
            }

            // Finishing the activities and killing the process are posted to the UI thread in that
            // order; an exception from either is only logged.
            event.activity.runOnUiThread(Runnable {
                try {
                    ActivityStack.finishAll()
                    android.os.Process.killProcess(android.os.Process.myPid())
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }

            })


        } else if (event.action == "startLandScapeApp") {
            val data = event.param
            val appId = data.getString("appId")
            var bundle = Bundle()
            // Every param, appId included, is copied in its string form, so numbers and booleans
            // arrive in the bundle as text.
            for (key in data.keys) {
                bundle.putString(key, data.get(key).toString())
            }
            MPNebula.startApp(appId, bundle)

            // Posts to the current thread's looper, or to the main looper when this thread has
            // none.
            val handler =
                Handler(Looper.myLooper() ?: Looper.getMainLooper())

            // The 500 ms delay gives the launched app time to become the top page before its
            // activity is switched to landscape; a failed lookup or cast is swallowed and the
            // orientation stays as it was.
            handler.postDelayed({
                try {
                    val page =
                        (LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                            H5Service::class.java.name
                        ) as H5Service)
                            .topH5Page
                    val activity = page.context
                    (activity as H5Activity).requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } catch (e: Exception) {
                }
            }, 500)
        } else if (event.action == "setRPCHeader") {
            val data = event.param
            val key = data.getString("key")
            val value = data.getString("value")

            AppLogger.debug(
                NebulaPlugin::class.simpleName,
                "js set header param: [name:$key, value:$value]"
            )
            // An empty key changes nothing, and an empty value deletes the header rather than
            // storing an empty one.
            if (!TextUtils.isEmpty(key)) {
                if (TextUtils.isEmpty(value)) {
                    RpcHeaderInterceptor.headers.remove(key)
                } else {
                    AppLogger.debug(
                        NebulaPlugin::class.simpleName,
                        "js set header: [name:$key, value:$value]"
                    )
                    RpcHeaderInterceptor.headers?.put(key, value)
                }
            }

        } else if (event.action == "removeRPCHeader") {
            val data = event.param
            // Each entry is removed by its string form, and success is replied only after the
            // whole list has been processed.
            var keys = data.getJSONArray("keys")
            for (index in 0 until keys.size) {

                AppLogger.debug(
                    NebulaPlugin::class.simpleName,
                    "remove header:[" + keys.get(index).toString() + "]"
                )
                RpcHeaderInterceptor.headers.remove(keys.get(index).toString())
            }
            context.sendSuccessMessage(event, null)
        } else if (event.action == "getAppUpdateInfo") {

            // The reply is sent later from the update callback: success or failure follows the
            // flag, and detailCode becomes the message; isLimit is not used.
            MPNebula.updateAllApp(object : MpaasNebulaUpdateCallback() {
                override fun onResult(success: Boolean, isLimit: Boolean, detailCode: String) {
                    Log.i(
                        NebulaPluginImpl::class.java.simpleName,
                        "onResult: " + (if (success) "更新离线包成功" else "更新离线包失败")
                    )
                    val builder = if (success) BridgeResultBuilder(event).withSuccess() else BridgeResultBuilder(event).withFailure()
                    context.sendBuilderResult(builder.withMessage(detailCode))
                }
            })

        } else if (event.action == "getConfigValueForKey") {

            // A missing key fails with param is error; otherwise the looked-up value is returned
            // under configValue.
            val key = event.param.getString("key")
            if (key != null) {
                val value = ConfigManager.getConfig(key)
                context.sendBuilderResult(
                    BridgeResultBuilder(event).withSuccess().withField("configValue", value)
                )
            } else {
                context.sendBuilderResult(
                    BridgeResultBuilder(event).withFailure().withMessage("param is error")
                )
            }
        } else if (event.action == "addConfigChangeObserver") {

            val key = event.param.getString("key")
            if (key != null) {

                // The same page and key always produce the same string, so this entry identifies
                // one observer per page and key.
                val objKey = event.h5page.toString() + key

                // Sets the mode: without a callback name the listener fires once and answers this
                // call; with one it stays registered and pushes every change to the page as an
                // event.
                val callbackName = event.param.getString("callback")

                val configChangeListener: ConfigService.ConfigChangeListener =
                    object : ConfigService.ConfigChangeListener {
                        override fun getKeys(): MutableList<String> {
                            return arrayListOf(key)
                        }

                        // Each change is sent as an object mapping the changed key to its new
                        // value, e.g. a change of theme to dark sends theme: dark.
                        override fun onConfigChange(k: String, value: String) {
                            var bridgeResultBuilder = BridgeResultBuilder(event).withSuccess()
                            var data: Map<String, Any?>? = null;
                            data = JSONObject()
                            data!![k] = value
                            bridgeResultBuilder = bridgeResultBuilder.withData(data);
                            if (callbackName == null) {
                                ConfigManager.removeListener(this)
                                // The two-argument remove deletes the entry only if it still maps
                                // to this listener, so a newer observer for the same key is left
                                // in place.
                                map.remove(objKey, this)
                                context.sendBuilderResult(bridgeResultBuilder)
                            } else {
                                context.sendEventToWeb(callbackName, bridgeResultBuilder)
                            }
                        }
                    }

                // Any earlier listener for this page and key is unregistered before the new one
                // replaces it in the map and is added, so repeated calls do not stack listeners.
                val l = map[objKey] as ConfigService.ConfigChangeListener?
                ConfigManager.removeListener(l)
                map.put(objKey, configChangeListener)

                ConfigManager.addListener(configChangeListener)

            } else {
                context.sendBuilderResult(
                    BridgeResultBuilder(event).withFailure().withMessage("param is error")
                )
            }
        } else if (event.action == "configRemoveObserver") {
            val key = event.param.getString("key")
            if (key != null) {
                // Success is replied even when nothing was registered under this page and key.
                val objKey = event.h5page.toString() + key
                val l = map[objKey] as ConfigService.ConfigChangeListener?
                ConfigManager.removeListener(l)
                map.remove(objKey)
                context.sendBuilderResult(
                    BridgeResultBuilder(event).withSuccess().withMessage("success")
                )
            } else {
                context.sendBuilderResult(
                    BridgeResultBuilder(event).withFailure().withMessage("param is error")
                )
            }


        }  else if (event.action == "getStatusBarSize") {
            var data: Map<String, Any?>? = null;
            data = JSONObject()
            // The height comes from StatusBarUtils in pixels and is returned as statusBarHeight.
            data!!["statusBarHeight"] = StatusBarUtils.getStatusBarHeightPx()
            context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withData(data))
        }else {
            // Only unmatched actions reach the superclass; every branch above falls through to
            // return true.
            return super.handleEvent(event, context)
        }
        return true
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // A null filter skips registration.
        if (filter != null) {

            filter.registerEventFilter(
                NebulaPlugin()
            );
        }

    }


}
