/*
 * Keeps a list of live activities, filled and emptied by register and unregister calls from
 * lifecycle callbacks. Operations such as finishing every activity run under the same lock as
 * those calls. Each operation receives an array snapshot of the list rather than the list itself.
 */
package com.brarator.sme.core

import android.app.Activity

// 记录所有存活的 Activity
object ActivityStack {
    private val activities = mutableListOf<Activity>()

    // 注册 Activity
    @Synchronized
    fun register(activity: Activity) {
        activities.add(activity)
    }

    // 注销 Activity
    @Synchronized
    fun unregister(activity: Activity) {
        activities.remove(activity)
    }

    fun interface ActivityOperation {
        fun apply(activities: Array<Activity>?)
    }

    class FinishAllOperation : ActivityOperation {
        override fun apply(activity: Array<Activity>?) {
            activity?.forEach {
                it.finish()
            }
        }
    }

    // 执行指定操作
    @Synchronized
    fun perform(operation: ActivityOperation) {
        // Hands over a copy, so an operation iterates a fixed array even if register or unregister
        // run later.
        operation.apply(activities.toTypedArray())
    }

    // 主动finish所有Activity
    fun finishAll() {
        perform(FinishAllOperation())
    }
}
