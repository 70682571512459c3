/*
 * Result with a String message that also carries a key id and a public key. It can be built empty
 * or with both values.
 */
package com.brarator.isprint.model;

public class TokenESAKeyResponse extends ResultResponse<String> {
    public String keyId;
    public String publicKey;

    public TokenESAKeyResponse(String keyId, String publicKey) {
        this.keyId = keyId;
        this.publicKey = publicKey;
    }

    public TokenESAKeyResponse() {

    }
}
