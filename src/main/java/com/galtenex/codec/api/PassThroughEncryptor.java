package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.Encryptor;

/**
 * PassThroughEncryptor - An AbstractEncryptor which returns the data as is, i.e. no conversion is to be performed.
 */
public class PassThroughEncryptor extends AbstractEncryptor implements Encryptor {

    @Override
    public String encryptPassphrase(String passphrase) {
        return passphrase;
    }
    /**
     * PassThrough加密不需要额外处理，直接返回明文
     */
    @Override
    protected String decrypt(String encryptedPassphrase) {
        return encryptedPassphrase;
    }

    @Override
    public byte[] encryptBytes(byte[] clearBytes) {
        return clearBytes;
    }

    @Override
    protected byte[] decryptBytes(byte[] encryptedBytes) {
        return encryptedBytes;
    }

    @Override
    public boolean supportsUserSalt() {
        return false;
    }
}
