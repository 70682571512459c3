/*
 * Extension helpers on H5BridgeContext that build a BridgeResultBuilder reply and send it, either
 * as the bridge result or as a named event to the page. Most helpers pick a result code (1 via
 * withSuccess, 0 via withFailure, or a given code), add an optional message and data, and hand the
 * builder to sendBuilderResult. That call runs build, so every reply is logged before it is sent.
 */
@file:JvmName("H5BridgeContextKt")

package app.bridge

import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event

/**
 * 通过 H5BridgeContext 发送构建器结果
 */
fun H5BridgeContext.sendBuilderResult(builder: BridgeResultBuilder) {
    sendBridgeResult(builder.build())
}

/**
 * 向 Web 触发事件并发送构建器数据
 */
fun H5BridgeContext.sendEventToWeb(eventName: String, builder: BridgeResultBuilder) {
    // Any reply the page sends back is passed to discardResult, which does nothing with it.
    sendToWeb(eventName, builder.build())
    { discardResult(it) }
}

private fun discardResult(data: JSONObject?) {}

/**
 * 按结果码发送结果
 */
fun H5BridgeContext.sendErrorResult(event: H5Event?, operationId: Int, msg: String, data: JSONObject? = null) {
    // operationId goes straight into the result key, so the caller's code takes the place of 0 or
    // 1. Null data leaves the data key out.
    sendBuilderResult(
        BridgeResultBuilder(event)
            .withResultCode(operationId)
            .withMessage(msg)
            .withData(data)
    )
}

/**
 * 发送 result 为 0 的结果
 */
fun H5BridgeContext.sendFailResult(event: H5Event?, msg: Any?) {
    sendBuilderResult(
        BridgeResultBuilder(event)
            .withFailure()
            .withMessage(msg)
    )
}

/**
 * 发送 result 为 0 的结果（带数据）
 */
fun H5BridgeContext.sendSuccessResultWithData(event: H5Event?, msg: Any?, data: Any?) {
    sendBuilderResult(
        BridgeResultBuilder(event)
            .withFailure()
            .withMessage(msg)
            .withData(data)
    )
}

/**
 * 发送构建器结果（带事件参数）
 */
fun H5BridgeContext.sendBuilderResultForEvent(event: H5Event?, msg: Any?, bridgeResultBuilder: BridgeResultBuilder) {
    sendBuilderResult(bridgeResultBuilder)
}

/**
 * 发送构建器结果，并带上消息
 */
fun H5BridgeContext.sendMessageWithBuilder(event: H5Event?, msg: Any?, bridgeResultBuilder: BridgeResultBuilder) {
    // withMessage writes into the caller's builder, so a non-null msg replaces any message it
    // already holds.
    sendBuilderResult(bridgeResultBuilder.withMessage(msg))
}

/**
 * 发送 result 为 1 的消息
 */
fun H5BridgeContext.sendSuccessMessage(event: H5Event?, msg: String?) {
    sendBuilderResult(
        BridgeResultBuilder(event)
            .withSuccess()
            .withMessage(msg)
    )
}

/**
 * 发送 result 为 1 的消息（带数据）
 */
fun H5BridgeContext.sendSuccessMessageWithData(event: H5Event?, msg: String?, data: JSONObject?) {
    sendBuilderResult(
        BridgeResultBuilder(event)
            .withSuccess()
            .withMessage(msg)
            .withData(data)
    )
}

/**
 * 发送 result 为 0 的结果（带消息和数据）
 */
fun H5BridgeContext.sendFailResultWithData(event: H5Event?, msg: String?, data: JSONObject?) {
    sendBuilderResult(
        BridgeResultBuilder(event)
            .withFailure()
            .withMessage(msg)
            .withData(data)
    )
}
