/*
 * Declares the signed RPC logout operation, which takes a LogoutReq and returns a string.
 */
package com.brarator.sme.rpc.model;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface Logout {

    @OperationType("smebank,service.v1.logout")
    @SignCheck
    String logout(LogoutReq req);
}
