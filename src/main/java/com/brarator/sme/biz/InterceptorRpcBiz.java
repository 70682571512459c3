/*
 * Declares two factory methods that return RPC interceptors typed only as Object.
 */
package com.brarator.sme.biz;

import java.io.Serializable;

public interface InterceptorRpcBiz extends Serializable {

    Object obtainInterceptorRpcNewBase();

    Object obtainInterceptorRpcNewInstall();
}
