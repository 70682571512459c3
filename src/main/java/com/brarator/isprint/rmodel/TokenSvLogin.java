/*
 * Remote login call that sends a TokenSvLoginReq to the operation named in @OperationType and
 * returns the reply string. @Keep stops code shrinking from removing the interface.
 */
package com.brarator.isprint.rmodel;

import androidx.annotation.Keep;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

@Keep
public interface TokenSvLogin
{
    @OperationType("smebanking.service.v1.token.svLogin")
    @SignCheck
    String v1TokenSvloginPost(TokenSvLoginReq request);
}
