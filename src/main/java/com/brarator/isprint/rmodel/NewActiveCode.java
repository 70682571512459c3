/*
 * Remote call that sends a NewActiveCodeReq to the operation named in @OperationType that issues a
 * new activation code, and returns the string reply.
 */
package com.brarator.isprint.rmodel;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface NewActiveCode
{
    @OperationType("smebanking.service.v1.token.getNewActiveCode")
    @SignCheck
    String getNewActiveCode(NewActiveCodeReq request);
}
