/*
 * Status bar helpers built on H5StatusBarUtils. They report support, fetch the raw bar height, and
 * convert it by the default display's density. getStatusBarHeightPx uses the launcher's
 * application context instead of a caller-supplied one.
 */
package com.brarator.sme.core

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.nebula.util.H5StatusBarUtils

/**
 * 状态栏工具类
 */
object StatusBarUtils {
    
    /**
     * 状态栏样式设置，当前为空实现
     */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity, style: Int) {
    }
    
    /**
     * 是否支持状态栏
     */
    @JvmStatic
    fun isSupported(): Boolean {
        return H5StatusBarUtils.isSupport()
    }

    /**
     * 获取状态栏高度
     */
    fun getStatusBarHeightPx(): Int {
        val context = LauncherApplicationAgent.getInstance().applicationContext
        val support = H5StatusBarUtils.isSupport()
        // Raw height divided by density: 72 px at density 3.0 gives 24. Returns 0 when status bar
        // support is off.
        return if (support) {
            (getStatusBarHeight(context) / getDensity(context)).toInt()
        } else {
            0
        }
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        return H5StatusBarUtils.getStatusBarHeight(context)
    }

    /**
     * Reads density from the default display's metrics. The same value scales keyboard heights in
     * ApplicationBaseLike.
     */
    fun getDensity(context: Context): Float {
        val windowManager = context.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.density
    }
}
