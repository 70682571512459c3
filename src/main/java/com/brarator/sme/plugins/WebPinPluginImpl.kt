/*
 * Answers four bridge actions by passing event.param to a PinCrypto method and replying with the
 * result. A null or empty result gets a fail reply with no message. Two of the actions choose
 * their method through PinCrypto.isWebpAesSwitchOpen(), which is checked on every call. The
 * encrypt actions send the string as the message, while the change actions put it in a data
 * object. onPrepare registers the action names listed by WebPinPlugin.
 */
package com.brarator.sme.plugins

import android.text.TextUtils
import app.bridge.sendSuccessMessage
import app.bridge.sendSuccessMessageWithData
import app.bridge.sendFailResult
import app.crypto3.PinCrypto
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.brarator.sme.core.plugin.H5PluginRegistrar

class WebPinPluginImpl: H5SimplePlugin() {

    override fun handleEvent(event: H5Event, context: H5BridgeContext): Boolean {
        if ("CncbiEncrypt" == event.action) { // 密码加密
            val pin = event.param
            // event.param is passed on unchanged: when the switch is open this uses encryptOldPin,
            // and otherwise encryptAcctNumber.
            val encData = if (PinCrypto.isWebpAesSwitchOpen()) PinCrypto.encryptOldPin(pin) else PinCrypto.encryptAcctNumber(pin)
            if (!TextUtils.isEmpty(encData)) {
                context.sendSuccessMessage(event, encData)
            } else {
                context.sendFailResult(event, null)
            }
            return true
        } else if ("encryptChangeWebPIN" == event.action) { // 修改密码加密
            val currPin = event.param

            // When the switch is open this uses encryptPinChange, and otherwise encryptNewPin.
            val encData = if (PinCrypto.isWebpAesSwitchOpen()) PinCrypto.encryptPinChange(currPin) else PinCrypto.encryptNewPin(currPin)
            if (!TextUtils.isEmpty(encData)) {
                val data = JSONObject()
                // The caller reads the result from the "encData" field, not from the message.
                data["encData"] = encData
                context.sendSuccessMessageWithData(event, null, data)

            } else {
                context.sendFailResult(event, null)
            }
            return true
        } else if ("firstEncrypt" == event.action) {
            val pin = event.param
            // This action does not check the switch and always calls firstEncrypt_3DES.
            val encData: String = PinCrypto.firstEncrypt_3DES(pin)
            if (!TextUtils.isEmpty(encData)) {
                context.sendSuccessMessage(event, encData)
            } else {
                context.sendFailResult(event, null)
            }
            return true
        } else if ("firstChangePIN" == event.action) { // 首次设置密码
            val pin = event.param
            val encData: String = PinCrypto.firstChangeEncrypt_3DES(pin)
            if (!TextUtils.isEmpty(encData)) {
                val data = JSONObject()
                // This field is named after the action, unlike "encData" in encryptChangeWebPIN.
                data["firstChangePIN"] = encData
                context.sendSuccessMessageWithData(event, null, data)
            } else {
                context.sendFailResult(event, null)
            }
            return true
        }

        // Other actions are left to the base plugin.
        return super.handleEvent(event, context)
    }

    override fun onPrepare(filter: H5EventFilter) {
        super.onPrepare(filter)
        val localPlugin = WebPinPlugin()
        H5PluginRegistrar.addActionsFromArray(filter, localPlugin.actions())
    }
}
