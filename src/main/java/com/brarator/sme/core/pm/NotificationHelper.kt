/*
 * Thin helpers that open the system notification settings through SettingsLauncher and check with
 * NotificationManagerCompat whether the app may post notifications.
 */
package com.brarator.sme.core.pm

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import util.SettingsLauncher

object NotificationHelper {
    /**
     * 打开系统通知设置页
     */
    fun openNotificationSettings(context: Context) =
        SettingsLauncher.openSettings(context, "notification")


    /**
     * 检查系统通知是否打开
     */
    fun checkNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
