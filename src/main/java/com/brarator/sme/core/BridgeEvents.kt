package com.brarator.sme.core

/**
 * Names of the events that native code sends to the top H5 page.
 */
object BridgeEvents {
    @JvmStatic
    fun pausedEvent(): String = "pause"

    @JvmStatic
    fun keyboardEvent(): String = "keyboardChange"

    @JvmStatic
    fun screenOffEvent(): String = "screenOff"
}
