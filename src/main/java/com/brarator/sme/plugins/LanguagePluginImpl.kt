/*
 * Lets H5 pages read and change the app's stored language through the bridge, using the "langCode"
 * key. Both actions go through AppPreferences with the current activity. The container delivers
 * them here only after onPrepare has registered LanguagePlugin's list.
 */
package com.brarator.sme.plugins

import app.bridge.registerEventFilter
import app.bridge.sendSuccessMessage
import app.bridge.sendSuccessMessageWithData
import app.util.AppPreferences
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin

class LanguagePluginImpl : H5SimplePlugin() {
    // 这里的 handleEvent 就是我们真正需要关注的事件分发的地方。当有 H5Event 过来的时候，这里的对应事件就会被分发到这里，然后根据 action 来做相应的处理
    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if (event.action == H5Actions.getCurrentLanguage) {
            // The stored code is returned to the page as {"langCode": value}, with no message
            // text.
            val s = AppPreferences.getLanguage(context.activity)
            val data = JSONObject()
            data.put("langCode", s)
            context.sendSuccessMessageWithData(event, null, data)
            return true
        } else if (event.action == H5Actions.setCurrentLanguage) {
            val param = event.param
            val langCode = param.getString("langCode")
            // The page's langCode is passed to AppPreferences as received, and a success reply
            // follows whatever value was sent.
            AppPreferences.setLanguage(context.activity, langCode)
            context.sendSuccessMessage(event, null)
            return true
        }

        return super.handleEvent(event, context)
    }

    // 这个方法相当于协议，什么 Event 可以到达这里。如果在这里匹配到了 Filter 中的 Event，才会触发上面的 handleEvent 回调
    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        // With a null filter nothing is registered, so neither language action would reach
        // handleEvent.
        if (filter != null) {
            filter.registerEventFilter(LanguagePlugin())
        }
    }
}
