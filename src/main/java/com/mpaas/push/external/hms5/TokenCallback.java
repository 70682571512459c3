package com.mpaas.push.external.hms5;

/**
 * Result of an HMS token request (HmsPushProxy.requestToken), called on the proxy's worker thread.
 */
interface TokenCallback {
    void onToken(String token);

    void onException(Exception ex);
}
