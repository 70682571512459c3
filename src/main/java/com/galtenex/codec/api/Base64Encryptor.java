/*
 * Encryptor whose encryption is plain Base64 encoding and whose decryption is Base64 decoding; it
 * uses no key, so it reports no user-salt support and the console hides the salt options.
 */
package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.Base64Codec;
import com.galtenex.codec.Encryptor;

public final class Base64Encryptor extends AbstractEncryptor implements Encryptor {

    /**
     * 加密只有进行base64
     */
    @Override
    public byte[] encryptBytes(byte[] clearBytes) {
        return Base64Codec.encode(clearBytes);
    }
    /**
     * 解密也只需要进行base64反向解码
     */
    @Override
    protected byte[] decryptBytes(byte[] encryptedBytes) {
        return Base64Codec.decode(encryptedBytes);
    }

    @Override
    public boolean supportsUserSalt() {
        return false;
    }
}
