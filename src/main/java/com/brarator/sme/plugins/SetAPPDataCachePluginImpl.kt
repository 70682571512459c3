/*
 * Handles web-page bridge calls that store, query, remove and clear key/value data in two stores.
 * The "...Cache" actions use AppDataOptionModel.AppDataOptionHelper, and the "...Storage" actions
 * use AppDataCache. Each branch reads event.param with fastjson, calls its store, replies through
 * the bridge context with a BridgeResultBuilder result and returns true, while unknown actions go
 * to the superclass. When setAPPDataCache stores a list whose first entry is "userInfo", it also
 * sets the logging user id. onPrepare registers the action names listed by SetAPPDataCachePlugin
 * so that the container routes them here.
 */
package com.brarator.sme.plugins

import android.text.TextUtils
import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import app.cachestore.AppDataCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.cache.AppDataOptionModel
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.mpaas.mas.adapter.api.MPDiagnose
import com.mpaas.mas.adapter.api.MPLogger

class SetAPPDataCachePluginImpl : H5SimplePlugin(){

    override fun handleEvent(
        event: H5Event,
        context: H5BridgeContext
    ): Boolean {
        if ("setAPPDataCache" == event.action) {
            // a) 数据存储
            println("JSAPI " + event.action.toString())
            // The whole param object is serialized again and bound to AppDataOptionModel, so the
            // caller's JSON has to match that model's shape, with its entries under "data".
            val model = JSON.parseObject(event.param.toJSONString(), AppDataOptionModel::class.java)
            val dataList = model?.data
            if (model != null && dataList != null) {
                // Only the first entry is checked, and its key is compared without regard to case.
                // Its value is itself a JSON string that is parsed again to read "userID". For
                // example, data [{key:"USERINFO", value:"{\"userID\":\"u1\"}"}] gives cfUserId
                // "u1".
                if (dataList.size > 0 && "userInfo".equals(dataList[0].key, ignoreCase = true)) {
                    val userInfoJson = JSON.parseObject(dataList[0].value)
                    val cfUserId = userInfoJson?.getString("userID")
                    // A missing or empty userID skips the logger setup, but the model is still
                    // saved below.
                    if (!TextUtils.isEmpty(cfUserId)) {
                        // 日志 用户配置
                        MPLogger.reportUserLogin(cfUserId)
                        MPLogger.setUserId(cfUserId)
                        MPDiagnose.initSyncChannel(
                            LauncherApplicationAgent.getInstance().applicationContext
                        )
                    }
                }
                // This save is reached whenever the model and its data list are non-null, even
                // when the list is empty.
                AppDataOptionModel.AppDataOptionHelper.saveModel(model)
            }
            // The reply is success with status true, whether or not the parse produced a model.
            context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withField("status",true))
            return true
        } else if ("getAPPDataCache" == event.action) {
            // b) 数据查询
            val keys: JSONArray? = event.param.getJSONArray("keys")
            if (keys != null) {
                // Each JSON array element is copied in order as its string form, so the varargs
                // call below gets string keys. For example, ["a", 1] becomes ["a", "1"].
                val queryTempList = Array(keys.size) { "" }
                for (i in keys.withIndex()) {
                    queryTempList[Math.toIntExact(i.index.toLong())] = keys[i.index].toString()
                }
                val result = AppDataOptionModel.AppDataOptionHelper.fromKeys(*queryTempList)
                if (result != null) {
                    context.sendBuilderResult(BridgeResultBuilder(event, result.toJsonObject()).withSuccess())
                }
            } else {
                // A missing "keys" array gets a failure reply with the message "param error" and
                // status false.
                context.sendBuilderResult(BridgeResultBuilder(event).withFailure().withMessage("param error").withField("status",false))
            }
            return true
        } else if ("removeAPPDataCache" == event.action) {
            // c) 删除存储
            val keys = event.param.getJSONArray("keys")
            if (keys != null) {
                val queryTempList = Array(keys.size) { "" }
                for (i in keys.withIndex()) {
                    queryTempList[Math.toIntExact(i.index.toLong())] = keys[i.index].toString()
                }
                AppDataOptionModel.AppDataOptionHelper.removeKeys(*queryTempList)
            }
            JSONObject()
            // Success is reported even when "keys" was absent and nothing was removed.
            context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withField("status",true))
            return true
        } else if ("deleteAllDataCache" == event.action) {
            // d) 删除所有数据
            AppDataOptionModel.AppDataOptionHelper.clearAll()
            JSONObject()
            // The clear happens before the reply, so the caller sees success only after clearAll
            // has returned.
            context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withField("status",true))
            return true
        } else if ("setAPPDataStorage" == event.action) {
            // a) 数据存储
            println("JSAPI " + event.action.toString())
            // Unlike setAPPDataCache, this branch saves the parsed model straight to AppDataCache,
            // with no null check and no userInfo handling.
            val model = JSON.parseObject(event.param.toJSONString(), AppDataOptionModel::class.java)

            AppDataCache.getInstance().save(model)

            context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withField("status",true))
            return true
        } else if ("getAPPDataStorage" == event.action) {
            // b) 数据查询
            val keys: JSONArray? = event.param.getJSONArray("keys")
            if (keys != null) {
                val queryTempList = Array(keys.size) { "" }
                for (i in keys.withIndex()) {
                    queryTempList[Math.toIntExact(i.index.toLong())] = keys[i.index].toString()
                }
                // The keys are converted the same way as in getAPPDataCache, but the query goes to
                // AppDataCache. The result's toJsonObject form becomes the reply data.
                val result = AppDataCache.getInstance().query(*queryTempList)
                if (result != null) {
                    context.sendBuilderResult(BridgeResultBuilder(event, result.toJsonObject()).withSuccess())
                }
            } else {
                context.sendBuilderResult(BridgeResultBuilder(event).withFailure().withMessage("param error").withField("status",false))
            }
            return true
        } else if ("removeAPPDataStorage" == event.action) {
            // c) 删除存储
            val keys = event.param.getJSONArray("keys")
            if (keys != null) {
                val queryTempList = Array(keys.size) { "" }
                for (i in keys.withIndex()) {
                    queryTempList[Math.toIntExact(i.index.toLong())] = keys[i.index].toString()
                }
                AppDataCache.getInstance().delete(*queryTempList)
            }
            // Success is sent whether or not "keys" was present.
            context.sendBuilderResult(BridgeResultBuilder(event).withSuccess().withField("status",true))
            return true
        }

        // Actions not matched above are left to the base plugin.
        return super.handleEvent(event, context)
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        // A new SetAPPDataCachePlugin is created only to read its action list.
        val localPlugin = SetAPPDataCachePlugin()
        H5PluginRegistrar.addActionsFromArray(filter, localPlugin.actions())
    }
}
