/*
 * Returns the live-chat WindowShowService class itself, not an instance, so callers can refer to
 * it by type.
 */
package com.brarator.sme.biz;

import cn.com.drabevia.livechat.view.WindowShowService;

public class LiveChatWindowShowServiceBizImpl implements LiveChatWindowShowServiceBiz{
    @Override
    public Class<?> getWindowShowServiceClass() {
        return WindowShowService.class;
    }
}
