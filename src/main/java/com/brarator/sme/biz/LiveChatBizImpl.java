package com.brarator.sme.biz;

import cn.com.drabevia.livechat.LiveChatPluginImpl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

/**
 * Forwards both calls to LiveChatPluginImpl.instance and keeps no state of its own.
 */
public class LiveChatBizImpl implements LiveChatBiz {

    @Override
    public void leaveChat(H5Event event, H5BridgeContext bridgeContext) {
        LiveChatPluginImpl.instance.leaveChat(event,bridgeContext);
    }

    @Override
    public int getChatState() {
        return LiveChatPluginImpl.instance.getChatState();
    }
}
