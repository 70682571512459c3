/*
 * Lists six live-chat actions and hands them to a new LiveChatPluginImpl on each h5Class() call.
 * The class is open, so a subclass can override either method.
 */
package com.brarator.sme.plugins

import app.bridge.H5PluginProvider
import cn.com.drabevia.livechat.LiveChatPluginImpl

open class LiveChatPlugin: H5PluginProvider {

    override fun actions(): Array<String> {
        return arrayOf(
            H5Actions.updateVisitorInfo,
            H5Actions.leaveChat,
            H5Actions.getChatState,
            H5Actions.showChatButton,
            H5Actions.h5PageStart,
            H5Actions.openLiveChat
        )
    }

    override fun h5Class(): Any {
        return LiveChatPluginImpl()
    }
}
