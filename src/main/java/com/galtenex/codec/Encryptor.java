/*
 * Contract for a named encryptor: an id, a secret, optional user salt, and byte or passphrase
 * encryption.
 */
package com.galtenex.codec;

public interface Encryptor {

    String getDisplayName();

    String getEncryptorId();

    String getSecret();

    void setUserSalt(String userSalt);

    boolean supportsUserSalt();

    byte[] encryptBytes(byte[] clearBytes);

    String encryptPassphrase(String passphrase);

}
