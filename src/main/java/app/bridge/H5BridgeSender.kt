/*
 * Pushes data from native code to H5 pages, either to the page that raised a given event or to the
 * topmost page found through the framework's H5Service. Both paths end in the page bridge's
 * sendDataWarpToWeb. When the page, bridge or service is null, the chain stops and nothing is
 * sent.
 */
package app.bridge

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5CallBack
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.service.H5Service

/**
 * H5 桥接层主动消息发送器
 */
object H5BridgeSender {

    /**
     * 向当前事件所在 H5 页面发送数据
     */
    fun sendDataToEventPage(event: H5Event, eventName: String, params: JSONObject, callBack: H5CallBack?) {
        event.h5page?.bridge?.sendDataWarpToWeb(eventName, params, callBack)
    }

    /**
     * 向当前最顶层 H5 页面发送数据
     */
    fun sendDataToTopPage(eventName: String?, params: JSONObject?, callBack: H5CallBack? = null) {
        val topH5Page = (LauncherApplicationAgent.getInstance()
            .microApplicationContext
            .findServiceByInterface<H5Service>(H5Service::class.java.name))
            ?.topH5Page
        topH5Page?.bridge?.sendDataWarpToWeb(eventName, params, callBack)
    }

    /**
     * 向当前最顶层 H5 页面发送事件
     */
    fun sendEventToTopPage(eventName: String?, params: JSONObject?, callBack: H5CallBack?) {
        // Takes the same path as sendDataToTopPage, with the callback passed on unchanged.
        sendDataToTopPage(eventName, params, callBack)
    }
}
