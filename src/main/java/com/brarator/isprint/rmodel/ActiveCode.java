package com.brarator.isprint.rmodel;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * The operation string must match the server route exactly; renaming it breaks this call.
 */
public interface ActiveCode
{
    @OperationType("smebanking.service.v1.token.svCreateActiveCode")
    @SignCheck
    String activeCodePost(ActiveCodeReq request);
}
