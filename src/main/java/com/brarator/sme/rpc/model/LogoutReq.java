/*
 * Request for the logout call; its only content is a fresh plain Object body.
 */
package com.brarator.sme.rpc.model;

import java.io.Serializable;

public class LogoutReq implements Serializable {

    public final Object _requestBody;

    public LogoutReq() {
        this._requestBody = new Object();
    }
}
