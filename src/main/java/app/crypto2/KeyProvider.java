package app.crypto2;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.SecretKey;

/**
 * Interface to specify how to create a key
 */
public interface KeyProvider {
    // create a new key
    SecretKey generateKey(String keyName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;

}
