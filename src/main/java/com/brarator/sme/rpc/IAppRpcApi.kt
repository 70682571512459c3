/*
 * Builds RPC proxies from the framework's RpcService with an "x-session-id" request header
 * attached. It can also run a caller's block with such a proxy on the IO dispatcher. The session
 * id comes from AppDataOptionHelper first and from AppDataCache second.
 */
package com.brarator.sme.rpc

import app.cachestore.AppDataCache
import com.alipay.mobile.common.rpc.RpcInvokeContext
import com.alipay.mobile.framework.service.common.RpcService
import com.brarator.sme.core.cache.AppDataOptionModel
import com.mpaas.framework.adapter.api.MPFramework
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object IAppRpcApi {

    /**
     * @param pxy rpc接口类
     */
    internal fun <T> factory(pxy: Class<T>): T{
        val service = MPFramework.getExternalService(RpcService::class.java.name) as RpcService
        val execution = service.getRpcProxy(pxy)
        val context: RpcInvokeContext = service.getRpcInvokeContext(execution)
        var sessionList = AppDataOptionModel.AppDataOptionHelper.fromKeys("x-session-id").data
        // The code falls back to AppDataCache only when the first store has no first entry or that
        // entry's value is null, so an empty string is kept.
        if (sessionList?.firstOrNull()?.value == null) {
            sessionList = AppDataCache.getInstance().query("x-session-id").data
        }
        // The header is always added, with an empty string when no session value is found.
        if (sessionList?.isNotEmpty() == true) {
            context.addRequestHeader("x-session-id", sessionList[0].value ?: "")
        } else {
            context.addRequestHeader("x-session-id", "")
        }
        return execution
    }

    /**
     * 使用IO线程执行rpc操作
     */
    fun <T> coroutineScopeIOLauncher(pxy: Class<T>, blk: (T) -> Unit){
        // Each call makes its own scope, so both the proxy setup and blk run off the calling
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            val rpc = factory(pxy)
            blk.invoke(rpc)
        }
    }

}
