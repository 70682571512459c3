/*
 * Thin facade that sends config reads, change-listener registration and removal, and config
 * loading straight to MPConfigService. Callers get its results unchanged. loadConfig is triggered
 * from the application delegate after framework init.
 */
package com.brarator.sme.core

import com.alipay.mobile.base.config.ConfigService
import com.mpaas.configservice.adapter.api.MPConfigService

/**
 * 配置管理类
 */
object ConfigManager {
    
    /**
     * 获取配置信息
     */
    fun getConfig(key: String): String? {
        return MPConfigService.getConfig(key)
    }

    /**
     * 添加配置变更监听
     */
    fun addListener(listener: ConfigService.ConfigChangeListener?): Boolean {
        return MPConfigService.addConfigChangeListener(listener)
    }

    /**
     * 移除配置变更监听
     */
    fun removeListener(listener: ConfigService.ConfigChangeListener?) {
        MPConfigService.removeConfigChangeListener(listener)
    }

    /**
     * 加载配置信息
     */
    fun loadConfig() {
        MPConfigService.loadConfig()
    }
}
