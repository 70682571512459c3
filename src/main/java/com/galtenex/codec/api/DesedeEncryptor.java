package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.DesCipher;
import com.galtenex.codec.Encryptor;

import java.security.Key;

/**
 * DesedeEncryptor - An AbstractEncryptor which derives a DESede key from a user salt to perform encryption and
 * decryption.
 */
public class DesedeEncryptor extends AbstractEncryptor implements Encryptor {


    private String     userSalt;
    private byte[]     keyBytes;
    private Key        key      = null;
    // DESede initialization vector
    private byte[]     iv       = {0x03, 0x03, 0x03, 0x03, 0x03, 0x03, 0x03, 0x03};

    public DesedeEncryptor() {
    }

    @Override
    public byte[] encryptBytes(byte[] clearBytes) {

        if (key == null) {
            setUserSalt(userSalt);
        }

        byte[] bytes = null;

        try {
            bytes = DesCipher.encryptWithIv(key, clearBytes, "DESede/CBC/PKCS5Padding", null, iv);
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
        return bytes;
    }

    @Override
    public String getSecret() {
        return userSalt;
    }


    /** Set the key. */
    private void deriveKey(String newUserSalt) {

        if (newUserSalt == null || newUserSalt.length() == 0) {
            newUserSalt = getDefaultSalt();
        }

        try {

            byte[] k16 = DesCipher.deriveKeyBytes(newUserSalt);

            // Copy the key bytes into a 24-byte 3DES key
            byte[] k24 = new byte[24];
            System.arraycopy(k16, 0, k24, 0, k16.length);
            keyBytes = k24;
            key = DesCipher.createKey(keyBytes, (String) null);

        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
    }

    @Override
    protected byte[] decryptBytes(byte[] encryptedBytes) {

        if (key == null) {
            setUserSalt(userSalt);
        }

        byte[] bytes = null;

        try {
            bytes = DesCipher.decryptWithIv(key, encryptedBytes, "DESede/CBC/PKCS5Padding", null, iv);
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
        return bytes;
    }

    /**
     * Default salt value for Des Encryption
     *
     * @return String default salt value which should be used.
     */
    protected String getDefaultSalt() {
        return "NoSalt";
    }

    /**
     * @param newUserSalt the user salt from which the DESede key is derived; the key is kept and used for later
     *                    calls to encrypt and decrypt.
     */
    @Override
    public void setUserSalt(String newUserSalt) {
        userSalt = newUserSalt;
        deriveKey(newUserSalt);
    }

    @Override
    public boolean supportsUserSalt() {
        // the user specified salt is used to derive the key
        return true;
    }

}
