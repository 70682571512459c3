package com.galtenex.handle;

import com.galtenex.vccard.bean.YESsafeResultBean;

/**
 * Receives the result of an asynchronous SDK call (fingerprint enrolment or login).
 */
public interface CallBackResult {
    void returnYESsafeResultBean(YESsafeResultBean resultBean, int requestId, CharSequence funcId);
}
