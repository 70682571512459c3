/*
 * Declares seven bridge actions for the app's data: four for the cache (set, get, remove and
 * delete-all) and three for storage (set, get and remove). SetAPPDataCachePluginImpl is supplied
 * as their handler.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider

/**
 * 数据缓存(Cache)与存储(Storage)插件定义
 */
class SetAPPDataCachePlugin : H5PluginProvider {

    /**
     * Storage has no counterpart to deleteAllDataCache, so it can only be cleared key by key.
     */
    override fun actions(): Array<String> {
        return arrayOf(
            "setAPPDataCache",
            "getAPPDataCache",
            "removeAPPDataCache",
            "deleteAllDataCache",

            "setAPPDataStorage",
            "getAPPDataStorage",
            "removeAPPDataStorage"
        )
    }

    override fun h5Class(): Any {
        return SetAPPDataCachePluginImpl()
    }
}
