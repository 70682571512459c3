/*
 * Collects the fields of one bridge reply into a fastjson object. A constructor fixes the payload
 * and the event's action, and chained with-calls put keys into that payload. build then passes the
 * action and payload to AppLogger.log and returns that same object.
 */
package app.bridge

import logging.AppLogger
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5Event

/**
 * H5 bridge 统一返回值构建器
 */
class BridgeResultBuilder {

    /**
     * The object every with-call writes to. With a json argument it is the caller's own instance,
     * so the caller sees each put.
     */
    private val payload: JSONObject

    private val action: String

    constructor(event: H5Event?) {
        payload = JSONObject()
        action = event?.action ?: ""
    }

    constructor(event: H5Event?, json: JSONObject?) {
        payload = json ?: JSONObject()
        action = event?.action ?: ""
    }

    fun withDataArray(data: JSONArray?): BridgeResultBuilder = apply {
        data?.let { payload.put("data", it) }
    }

    fun withData(data: Any?): BridgeResultBuilder = apply {
        data?.let { payload.put("data", it) }
    }

    fun withFailure(): BridgeResultBuilder = apply {
        payload.put("result", 0)
    }

    fun withMessage(msg: Any?): BridgeResultBuilder = apply {
        msg?.let { payload.put("message", it) }
    }

    /**
     * A null value is skipped, so it never removes a key set earlier. A later non-null put of the
     * same key replaces the earlier one; for example, withFailure then withSuccess leaves result
     * as 1.
     */
    fun withField(key: String, value: Any?): BridgeResultBuilder = apply {
        value?.let { payload.put(key, it) }
    }

    fun withResultCode(resultCode: Int): BridgeResultBuilder = apply {
        payload.put("result", resultCode)
    }

    fun withSuccess(): BridgeResultBuilder = apply {
        payload.put("result", 1)
    }

    fun build(): JSONObject {
        AppLogger.log("", action, payload)
        return payload
    }
}
