/*
 * Encrypts and decrypts with AES under a caller-supplied raw key, and derives keys from passwords.
 * The key size is a static field shared by every instance. The no-argument constructor may replace
 * it from a settings file or class-path resource, and the int constructor sets it directly, so
 * either one also changes what existing instances derive.
 */
package app.crypto4;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    /**
     * Key size in bits; deriveKey requests this many, so 256 yields a 32-byte key.
     */
    private static int keySize = 256;
    private static String settingsFileName = "settings.properties";
    Properties properties = null;

    /**
     * A settings file in the working directory wins over the class-path copy. IO errors are only
     * printed and leave the key size as it was. A non-numeric value throws NumberFormatException
     * after the stream is closed.
     */
    public CryptoHelper() {
        InputStream inputStream = null;
        this.properties = new Properties();
        try {
            File file = new File(settingsFileName);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                this.properties.load(inputStream);
                if (this.properties.get("") != null) {
                    keySize = Integer.parseInt((String)this.properties.get(""));
                }
            } else {
                // fall back to the settings bundled on the class path
                inputStream = CryptoHelper.class.getClassLoader().getResourceAsStream(settingsFileName);
                if (inputStream == null) {
                    this.properties = new Properties();
                    // Here the properties hold the key size as an Integer, not a String.
                    this.properties.put("", keySize);
                } else {
                    this.properties.load(inputStream);
                    if (this.properties.get("") != null) {
                        keySize = Integer.parseInt((String)this.properties.get(""));
                    }
                }
            }
        }
        catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
        }
        finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    public CryptoHelper(int keySize) {
        this.properties = null;
        CryptoHelper.keySize = keySize;
    }

    /**
     * Uses the provider's default AES transformation; mode 2 is Cipher.DECRYPT_MODE. The key must
     * be a valid AES length such as 16 or 32 bytes. Null data raises NullPointerException, and
     * other failures are printed, then rethrown.
     */
    public byte[] decrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data != null) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(2, new SecretKeySpec(key, "AES"));
                return cipher.doFinal(data);
            }
            catch (Exception exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
        throw new NullPointerException();
    }

    /**
     * The output length follows the shared keySize rather than a parameter; algorithm must be a
     * SecretKeyFactory name the installed providers accept.
     */
    public byte[] deriveKey(String password, byte[] salt, String algorithm, int iterations) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec pBEKeySpec = new PBEKeySpec(password.toCharArray(), salt, iterations, keySize);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        return keyFactory.generateSecret(pBEKeySpec).getEncoded();
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE with the same default transformation as decrypt, so decrypt
     * with the same key reverses the result.
     */
    public byte[] encrypt(byte[] data, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] prefix = new byte[0];
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(keySize);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(1, new SecretKeySpec(key, "AES"));
        byte[] encrypted = cipher.doFinal(data);
        byte[] result = new byte[encrypted.length];
        System.arraycopy(prefix, 0, result, 0, 0);
        System.arraycopy(encrypted, 0, result, 0, encrypted.length);
        return result;
    }
}
