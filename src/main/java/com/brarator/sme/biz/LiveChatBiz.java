/*
 * Declares leaving a live chat from an H5 bridge event, and reading the chat state as an int.
 */
package com.brarator.sme.biz;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.io.Serializable;

public interface LiveChatBiz extends Serializable {
    void leaveChat(H5Event event, H5BridgeContext bridgeContext);
    int getChatState();
}
