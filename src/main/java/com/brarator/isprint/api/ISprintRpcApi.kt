/*
 * Runs caller code on the IO dispatcher against RPC proxies from the platform RpcService that
 * carry location, session and token headers. coroutineScopeIOLauncher gets a token from
 * checkToken, which reads a cached token with its save time and refreshes it over RPC when it is
 * stale. It then builds the proxy in factory and invokes the block. The refresh writes back into
 * the same cache that checkToken reads.
 */
package com.brarator.isprint.api

import android.text.TextUtils
import androidx.annotation.Keep
import app.cachestore.AppDataCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.service.common.RpcService
import com.brarator.isprint.rmodel.RefreshAccessToken
import com.brarator.isprint.rmodel.RefreshAccessTokenReq
import com.brarator.sme.core.cache.AppDataOptionModel
import com.brarator.sme.core.cache.AppDataOptionModel.AppData
import com.mpaas.framework.adapter.api.MPFramework
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
object ISprintRpcApi {

    /**
     * Hands the token to the callback because a refresh finishes on another coroutine; a missing
     * or empty cache entry yields an empty string.
     */
    private fun checkToken(callback: IRefreshTokenCallback) {
        var data: List<AppData>? = null
        try {
            data = AppDataOptionModel.AppDataOptionHelper.fromKeys("__ACCESS_TOKEN__").getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (null == data || data.isEmpty() || data.get(0).value == null || data.get(0).value.length <= 0)
            callback.onResult("")
        else {
            val `object`: org.json.JSONObject = org.json.JSONObject(data.get(0).value)
            var lastUpdateTime: Long = 0
            var accessToken: String = ""
            try {
                // A missing save time reads as 0, so such an entry always counts as stale.
                lastUpdateTime = `object`.optLong("lastUpdateTime")
                accessToken = `object`.optString("accessToken") ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val nowTime = System.currentTimeMillis()
            // Refresh the cached token once it is older than three minutes
            if (nowTime - lastUpdateTime > 1000 * 60 * 3) {
                // With the 180000 ms limit, a token saved 200000 ms ago is refreshed here, while
                // one saved 100000 ms ago is returned as cached.
                coroutineScopeIOLauncherNoToken(RefreshAccessToken::class.java
                ) {
                    try {
                        val resultRsp = it.refreshAccessToken(RefreshAccessTokenReq())
                        val tokenRes = JSON.parseObject(resultRsp)
                        val token = tokenRes.getString("access_token")

                        if (!TextUtils.isEmpty(token)) {
                            val tokenData = JSONObject()
                            // The save time is nowTime, which was taken before the request
                            // started.
                            tokenData.put("lastUpdateTime", nowTime)
                            tokenData.put("accessToken", token)
                            AppDataOptionModel.AppDataOptionHelper.saveEntries(
                                AppData("__ACCESS_TOKEN__",tokenData.toString())
                            )
                        }
                        // Callers get the response value even when it is empty; only a non-empty
                        // one is cached.
                        callback.onResult(token)

                    } catch (e: Exception) {
                        // On any failure the previously cached token is handed back.
                        callback.onResult(accessToken)
                    }
                }
            } else {
                callback.onResult(accessToken)
            }
        }
    }

    /**
     * Builds a proxy for the given interface and adds location, token and session headers to its
     * invoke context.
     */
    private fun <T> factory(pxy: Class<T>, token: String?): T {
        val rpcService = MPFramework.getExternalService(RpcService::class.java.name) as RpcService
        val proxy = rpcService.getRpcProxy(pxy)
        val invokeContext = rpcService.getRpcInvokeContext(proxy)
        val list = AppDataOptionModel.AppDataOptionHelper.fromKeys("x-session-id").data
        // AppDataCache is consulted only when the helper returns null; an empty list gives an
        // empty session header.
        val data:List<AppData>? = if (list==null) AppDataCache.getInstance().query("x-session-id").data else list
        val locationList = AppDataOptionModel.AppDataOptionHelper.fromKeys("LOCATION_DATA_INFO").data
        val location: String? = (if(locationList!=null){
            locationList
        } else {
            AppDataCache.getInstance().query("LOCATION_DATA_INFO").data
        })?.firstOrNull()?.value
        // Longitude and latitude come from the first stored entry's JSON; without an entry both
        // default to "0.0".
        if (!location.isNullOrEmpty()&&location.isNotEmpty()) {
            val jsonObject = org.json.JSONObject(location)
            val longitude = jsonObject.optString("longitude") ?: "0.0"
            val latitude = jsonObject.optString("latitude") ?: "0.0"
            invokeContext.addRequestHeader("x-device-longitude", longitude)
            invokeContext.addRequestHeader("x-device-latitude", latitude)
        } else {
            invokeContext.addRequestHeader("x-device-longitude", "0.0")
            invokeContext.addRequestHeader("x-device-latitude", "0.0")
        }
        invokeContext.addRequestHeader("token", token ?: "")
        invokeContext.addRequestHeader(
            "x-session-id",
            data?.firstOrNull()?.value ?: ""
        )
        return proxy
    }

    /**
     * The outer launch runs the token check, and the inner one runs the block once the callback
     * fires, possibly from the refresh coroutine.
     */
    fun <T> coroutineScopeIOLauncher(pxy: Class<T>, blk: RpcImp<T>) {
        CoroutineScope(Dispatchers.IO).launch {
            checkToken(object : IRefreshTokenCallback {
                override fun onResult(token: String?) {
                    CoroutineScope(Dispatchers.IO).launch {
                        blk.invoke(factory(pxy, token))
                    }
                }
            })
        }
    }
    /**
     * Sends an empty token header; the token refresh itself goes through here rather than through
     * checkToken.
     */
    fun <T> coroutineScopeIOLauncherNoToken(pxy: Class<T>, blk: RpcImp<T>) {
        CoroutineScope(Dispatchers.IO).launch {
            blk.invoke(factory(pxy, ""))
        }
    }
}

/**
 * Block that receives the ready proxy.
 */
typealias RpcImp<T> = (rpc: T) -> Unit
