package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.DesCipher;
import com.galtenex.codec.Encryptor;

import java.security.Key;

/**
 * DesPasswordEncryptor - An AbstractEncryptor which derives a key from a password to perform encryption and
 * decryption.
 */
public class DesPasswordEncryptor extends AbstractEncryptor implements Encryptor {


    private String password;
    private char[] passwordChars;
    private Key key = null;


    public DesPasswordEncryptor() {
    }

    @Override
    public byte[] encryptBytes(byte[] clearBytes) {

        if (key == null) {
            setUserSalt(password);
        }
        final byte[] data;
        try {
            data = DesCipher.encrypt(key, clearBytes);
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
        return data;
    }

    @Override
    public String getSecret() {
        return password;
    }


    private void deriveKey(String newUserSalt) {

        if (newUserSalt == null || newUserSalt.length() == 0) {
            newUserSalt = getDefaultPassword();
        }

        passwordChars = newUserSalt.toCharArray();

        final Key k;
        try {
            k = DesCipher.createPasswordKey(passwordChars);
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
        this.key = k;
    }

    @Override
    protected byte[] decryptBytes(byte[] encryptedBytes) {

        if (key == null) {
            setUserSalt(password);
        }

        final byte[] data;
        try {
            data = DesCipher.decrypt(key, encryptedBytes);
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
        return data;
    }

    /**
     * Default password for Des Encryption
     * 
     * @return String default password which should be used if null is passed as the user salt
     */
    protected String getDefaultPassword() {
        return "NoPwd";
    }

    /**
     * @param newUserSalt the password from which the key is derived; the key is kept and used for later calls to
     *            encrypt and decrypt.
     */
    @Override
    public void setUserSalt(String newUserSalt) {
        password = newUserSalt;
        deriveKey(newUserSalt);
    }

    @Override
    public boolean supportsUserSalt() {
        // the user specified salt is used as the password
        return true;
    }

}
