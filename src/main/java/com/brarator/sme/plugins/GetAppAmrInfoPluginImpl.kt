/*
 * Serves two H5 bridge actions. getAppAmrInfo replies with the list that AmrInfoCollector gathers,
 * as a JSON array. setRedDot reads an integer redDot from the params, passes it to RedDotManager
 * and replies statusCode 1. Unmatched actions fall through to the superclass, and onPrepare
 * registers the action names that GetAppAmrInfoPlugin lists, so that list and these branches stay
 * aligned.
 */
package com.brarator.sme.plugins

import app.bridge.BridgeResultBuilder
import app.bridge.sendBuilderResult
import app.bridge.sendFailResult
import app.bridge.sendSuccessMessageWithData
import util.AmrInfoCollector
import util.RedDotManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.util.H5Utils
import com.brarator.sme.core.plugin.H5PluginRegistrar

/**
 * 获取应用信息h5Class实现
 */
class GetAppAmrInfoPluginImpl:H5SimplePlugin() {

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {

        // 获取应用信息，并返回通知给H5
        if(event.action.equals("getAppAmrInfo")){
            // 返回数组信息
            val arr = AmrInfoCollector().collect()
            // Serializing the collected objects and parsing the text back gives a fastjson array
            // that the result builder can carry.
            val brBuilder = BridgeResultBuilder(event)
                .withSuccess()
                .withDataArray(JSON.parseArray(JSON.toJSONString(arr)))
            context.sendBuilderResult(brBuilder)
            return true
        }

        // 设置是否显示小红点
        if(event.action.equals("setRedDot")){
            val redDot = event.param.getInteger("redDot")
            // An absent redDot comes back as null and gets a failure reply; the event still counts
            // as handled.
            if (redDot == null) {
                context.sendFailResult(event, "param is error")
                return true
            }
            // Uses the context that H5Utils supplies rather than the event's activity.
            RedDotManager.setRedDot(redDot, H5Utils.getContext());
            val json = JSONObject()
            json.put("statusCode",1)
            json.put("msg","success")
            context.sendSuccessMessageWithData(event,"success",json)
            return true
        }

        return super.handleEvent(event, context)

    }

    /**
     * h5 注册item项
     */
    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        val plugin = GetAppAmrInfoPlugin()
        H5PluginRegistrar.addActionsFromArray(filter,plugin.actions())
    }

}
