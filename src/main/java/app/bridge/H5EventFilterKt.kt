/*
 * Lets an H5EventFilter register itself by handing itself and a provider to
 * H5PluginRegistrar.addActionsFromConfig.
 */
@file:JvmName("H5EventFilterKt")

package app.bridge

import com.alipay.mobile.h5container.api.H5EventFilter
import com.brarator.sme.core.plugin.H5PluginRegistrar

/**
 * 注册 H5 事件过滤器
 */
fun H5EventFilter.registerEventFilter(filterArray: H5PluginProvider) {
    H5PluginRegistrar.addActionsFromConfig(this, filterArray)
}
