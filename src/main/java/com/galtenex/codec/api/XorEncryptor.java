/*
 * XORs data with a repeating key that DesCipher.deriveKeyBytes derives from a salt; decryption
 * runs the same XOR. The key is derived on first use from the stored salt. User salt is reported
 * unsupported, so the console never sets one, and the key comes from the host-based default salt.
 */
package com.galtenex.codec.api;

import com.galtenex.codec.AbstractEncryptor;
import com.galtenex.codec.DesCipher;
import com.galtenex.codec.Encryptor;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class XorEncryptor extends AbstractEncryptor implements Encryptor {

    private byte[] keyBytes;
    private String keyText;

    @Override
    public byte[] encryptBytes(byte[] clearBytes) {

        // Derives the key on the first call; a null or empty stored salt falls through to
        // getDefaultSalt.
        if (keyBytes == null) {
            setUserSalt(keyText);
        }

        byte[] byLmKey = new byte[clearBytes.length];

        // XOR with the repeating key
        for (int i = 0; i < clearBytes.length; i++) {
            // Data byte i uses key byte i mod key length; for example, with a 16-byte key, data
            // index 17 uses key index 1.
            byLmKey[i] = (byte) (clearBytes[i] ^ keyBytes[i % keyBytes.length]);
        }

        return byLmKey;
    }

    @Override
    public String getSecret() {
        return keyText;
    }

    // XOR is its own inverse
    @Override
    protected byte[] decryptBytes(byte[] encryptedBytes) {
        // XOR with the same key twice restores the input: (c ^ k) ^ k = c.
        return encryptBytes(encryptedBytes);
    }

    @Override
    public void setUserSalt(String newUserSalt) {
        // Stores the salt as given, even when empty, so getSecret returns it rather than the
        // default used for the key.
        keyText = newUserSalt;
        try {

            byte[] derived;
            if (newUserSalt == null || newUserSalt.length() == 0) {
                newUserSalt = getDefaultSalt();
            }
            derived = DesCipher.deriveKeyBytes(newUserSalt);

            this.keyBytes = derived;
        } catch (Exception ex) {
            throw new SecurityException(ex.getMessage(), ex);
        }
    }

    @Override
    public boolean supportsUserSalt() {
        return false;
    }

    protected String getDefaultSalt() {
        try {
            String hostAddress;
            String agentIpAddr = AbstractEncryptor.getThreadProperty("agentIpAddr");
            if(agentIpAddr != null && agentIpAddr.length()>0){
                hostAddress = agentIpAddr;
            } else {
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            }
            // Uses the agentIpAddr thread property when it is non-empty, else the local host
            // address; it returns "NoSalt" alone if the host can't be resolved.
            return "NoSalt||" + hostAddress;
        } catch (UnknownHostException ex) {
            return "NoSalt";
        }
    }
}
