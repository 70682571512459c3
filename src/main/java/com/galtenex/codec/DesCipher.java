package com.galtenex.codec;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * DES and DESede helpers for the encryptors in com.galtenex.codec.api.
 */
public class DesCipher {

    private static final String PASSWORD_ALGORITHM = "PBEWithMD5AndDES";
    // Password keys are stored with this fixed salt and iteration count, so a value encrypted once decrypts later.
    private static final byte[] PASSWORD_SALT = {0x43, 0x76, (byte) 0x95, (byte) 0xc7, 0x5b, (byte) 0xd7, 0x45, 0x17};
    private static final int PASSWORD_ITERATIONS = 20;

    private static final SecureRandom RANDOM = new SecureRandom();

    private DesCipher() {
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** A password-based DES key. */
    public static Key createPasswordKey(char[] password) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance(PASSWORD_ALGORITHM).generateSecret(new PBEKeySpec(password));
    }

    public static byte[] encrypt(Key key, byte[] data) throws GeneralSecurityException {
        return passwordCipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    public static byte[] decrypt(Key key, byte[] data) throws GeneralSecurityException {
        return passwordCipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher passwordCipher(int mode, Key key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(PASSWORD_ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(PASSWORD_SALT, PASSWORD_ITERATIONS));
        return cipher;
    }

    /** 16 key bytes (the MD5 of the text's UTF-8 bytes). */
    public static byte[] deriveKeyBytes(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(EncodingUtil.utf8Bytes(text));
    }

    /** A DESede key from 24 key bytes, through the given provider, or the default one when it is null. */
    public static Key createKey(byte[] keyBytes, String provider) throws GeneralSecurityException {
        SecretKeyFactory factory = provider == null ? SecretKeyFactory.getInstance("DESede")
                : SecretKeyFactory.getInstance("DESede", provider);
        return factory.generateSecret(new DESedeKeySpec(keyBytes));
    }

    public static byte[] encryptWithIv(Key key, byte[] data, String transformation, String provider, byte[] iv)
            throws GeneralSecurityException {
        return ivCipher(Cipher.ENCRYPT_MODE, key, transformation, provider, iv).doFinal(data);
    }

    public static byte[] decryptWithIv(Key key, byte[] data, String transformation, String provider, byte[] iv)
            throws GeneralSecurityException {
        return ivCipher(Cipher.DECRYPT_MODE, key, transformation, provider, iv).doFinal(data);
    }

    private static Cipher ivCipher(int mode, Key key, String transformation, String provider, byte[] iv)
            throws GeneralSecurityException {
        Cipher cipher = provider == null ? Cipher.getInstance(transformation)
                : Cipher.getInstance(transformation, provider);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }
}
