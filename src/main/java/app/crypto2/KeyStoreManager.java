package app.crypto2;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyInfo;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import crypto.auth.SecurityHelper;

/**
 * KeyStore Manager abstract class to handle keys and key pairs in
 * AndroidKeyStore
 */
public abstract class KeyStoreManager implements KeyProvider {

    protected Context context;
    /**
     * Static, so every manager and subclass shares one keystore, and each initKeyStore call
     * replaces it for all of them.
     */
    public static KeyStore keyStore;

    /**
     * constructor
     * @param context AppContext
     */
    public KeyStoreManager(Context context) {
        this.context = context;
    }

    /**
     * Get shared preferences to retrieve previous values on the prefs
     *
     * @param context AppContext
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. saveValue and readValue use this one file, not the
        // default preferences.
        return context.getSharedPreferences("YESSAFEDATA", Context.MODE_PRIVATE);
    }

    /**
     * Delete Key by name from keystore
     * @param keyName Name of the key
     * @return true on success
     */
    public boolean deleteKey(String keyName) {

        // Reloads the keystore on every call, so the delete works even if the shared instance was
        // never set.
        initKeyStore(keyName);
        try {
            // Also returns true when no entry exists, so callers cannot tell "deleted" from
            // "nothing to delete".
            if (keyStore.getEntry(keyName, null) != null)
                keyStore.deleteEntry(keyName);
            return true;
        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delete Key Entry by name from keystore
     * @param keyName Name of the key
     * @return true on success
     */
    public boolean deleteKeyEntry(String keyName) {

        // Behaves exactly like deleteKey.
        initKeyStore(keyName);
        try {

            if (keyStore.getEntry(keyName, null) != null)
                keyStore.deleteEntry(keyName);
            return true;

        } catch (NoSuchAlgorithmException | UnrecoverableEntryException | KeyStoreException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * To init the keystore to handle operations on certain keys
     * @param keyName not used in this method
     */
    public void initKeyStore(String keyName) {

        try {
            // The keyName argument is ignored. If loading fails, the error is only printed and
            // keyStore keeps its previous value, which is still null if this is the first call.
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            // The AndroidKeyStore provider is opened with load(null), without a stream or
            // password.
            keyStore.load(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the key entry is backed by secure hardware; a missing key is generated first
     * @param keyName Name of the key
     * @return true if hardware backed or running on an emulator, otherwise false
     */
    public boolean isKeyHardwareBacked(String keyName) {
        try {
            if (keyStore == null)
                initKeyStore(keyName);
            KeyStore.Entry entry = keyStore.getEntry(keyName, null);

            if (entry == null) {
                // Side effect: asking about a missing key creates it through the subclass
                // generateKey.
                SecretKey key = generateKey(keyName);
                SecretKeyFactory factory = SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
                // On an emulator the answer is always true, whatever KeyInfo reports.
                return SecurityHelper.isEmulator() ? true : keyInfo.isInsideSecureHardware();
            } else {
                // The cast assumes a secret-key entry. A key pair under this name throws
                // ClassCastException, which the catch turns into false.
                KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) entry;
                SecretKeyFactory factory = SecretKeyFactory.getInstance(secretKeyEntry.getSecretKey().getAlgorithm(), "AndroidKeyStore");
                KeyInfo keyInfo = (KeyInfo) factory.getKeySpec(secretKeyEntry.getSecretKey(), KeyInfo.class);
                return SecurityHelper.isEmulator() ? true : keyInfo.isInsideSecureHardware();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Does the Keystore have a key entry with the specified name
     * @param keyName Name of the key
     * @return true if the entry exists otherwise false
     */
    public boolean hasKey (String keyName)  {

        try {

            if (keyStore == null)
                initKeyStore(keyName);

            KeyStore.Entry entry = keyStore.getEntry(keyName, null);

            return entry != null;

        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a keystore that could not be loaded, reads as "no key".
        return false;
    }
}
