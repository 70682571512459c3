/*
 * Creates HmacSHA256 keys in AndroidKeyStore and hashes UTF-8 text with them, looking keys up by
 * name. hmacWithNewKey runs generateKey, then computeHmac, so the hash uses whatever key the store
 * returns for that name after generation. computeHmac loads its own local KeyStore instance, while
 * deleteHmacKey reloads the static keyStore shared with other KeyStoreManager subclasses.
 */
package app.crypto2;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;

/**
 * Key manager to handle HmacSHA256 hash operations
 */
public class HmacKeyManager extends KeyStoreManager {

    public HmacKeyManager(Context context) {
        super(context);
    }

    @Override
    public SecretKey generateKey(String keyName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        // The key is created inside AndroidKeyStore with only the sign purpose, and with a 512-bit
        // size.
        KeyGenerator key = KeyGenerator.getInstance("HmacSHA256", "AndroidKeyStore");
        key.init(
                new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_SIGN)
                        .setKeySize(512)
                        .build());

        return key.generateKey();
    }

    public byte[] hmacWithNewKey(String keyName, String msg)  throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        generateKey(keyName);
        return  computeHmac(keyName, msg);
    }

    /**
     * The result is always the 32-byte HmacSHA256 output, whatever the message length; for
     * example, "abc" gives 3 UTF-8 bytes in and 32 bytes out.
     */
    public byte[] computeHmac(String keyName, String msg)  throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException{
        KeyStore keyStore;
        // This method uses a local instance and does not touch the shared static keyStore.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        Key secretKey = null;
        secretKey = keyStore.getKey(keyName, null);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secretKey);

        return mac.doFinal(msg.getBytes("UTF-8"));
    }

    public boolean deleteHmacKey(String keyName) {
        // This call replaces the static keyStore that every subclass shares.
        initKeyStore(keyName);
        try {
            if (keyStore.getEntry(keyName, null) != null)
                keyStore.deleteEntry(keyName);
            // Returns true whether or not an entry existed; false comes only from the caught
            // exceptions.
            return true;
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e) {
            e.printStackTrace();
        }
        return false;
    }
}
