/*
 * Declares a serializable provider that returns a window-display service class rather than an
 * instance.
 */
package com.brarator.sme.biz;

import java.io.Serializable;

public interface LiveChatWindowShowServiceBiz extends Serializable {
    Class<?> getWindowShowServiceClass();
}
