/*
 * Encrypts and decrypts strings with AES in CFB mode without padding. The 256-bit key comes from
 * deriveKey, which runs PBKDF2 with HMAC-SHA1 over the two string arguments, and the IV is the
 * first 16 characters of the first argument. encrypt turns the cipher bytes into Base64 text and
 * decrypt reverses that, so both must get the same salt and password pair. The checked crypto
 * failures they catch are printed and turn into a null result, and sha256 is a separate digest
 * helper.
 */
package crypto.auth;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CFB encryption with a PBKDF2-derived key; the IV is the first 16 chars of the first argument.
 */
public abstract class AesCrypto {



	/**
	 * Reverses encrypt: Base64-decodes the text, decrypts it with the same derived key and IV, and
	 * builds the string with the default charset. It returns null on any caught exception, while
	 * an IV the cipher rejects escapes as InvalidAlgorithmParameterException.
	 */
	public static String decrypt(String salt, String password, String encryptTxt) throws InvalidAlgorithmParameterException {
		try {
			byte[] derivedKey = deriveKey(salt, password, 27692, 256, "PBKDF2withHmacSHA1");
			SecretKeySpec skey = new SecretKeySpec(derivedKey, "AES");
			byte[] d = Base64.decode(encryptTxt, Base64.DEFAULT);
			// A salt under 16 characters makes substring throw; with one-byte characters the IV is
			// exactly the 16 bytes AES needs.
			String iv = salt.substring(0, 16);
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
			// CFB works as a stream mode, so no padding is needed and the output is as long as the
			// input.
			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skey, ivSpec);
			byte[] dev = cipher.doFinal(d);
			return new String(dev);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The first argument becomes the PBKDF2 password characters and the second the salt bytes, and
	 * encrypt and decrypt pass their salt first. With keyLengthInBit 256 the result is 32 bytes,
	 * which gives AES-256 in the callers.
	 */
	public static byte[] deriveKey(String normal, String salts, int iterations, int keyLengthInBit, String algName) throws NoSuchAlgorithmException, InvalidKeySpecException {
		PBEKeySpec spec = new PBEKeySpec(normal.toCharArray(), salts.getBytes(), iterations, keyLengthInBit);
		SecretKeyFactory skf = SecretKeyFactory.getInstance(algName);
		return skf.generateSecret(spec).getEncoded();
	}

	/**
	 * Returns the digest of src, or null after printing the error if the digest cannot be
	 * obtained.
	 */
	public static byte[] sha256(byte[] src) {

		byte[] ret = null;

		try {
			MessageDigest md = MessageDigest.getInstance("SHA256");
			ret = md.digest(src);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Encrypts the default-charset bytes of clearTxt and returns Base64 text with DEFAULT flags,
	 * which inserts line breaks; returns null when a caught exception occurs.
	 */
	public static String encrypt(String salt, String password, String clearTxt) throws InvalidAlgorithmParameterException {
		try {
			byte[] derivedKey = deriveKey(salt, password, 27692, 256, "PBKDF2withHmacSHA1");
			SecretKeySpec skey = new SecretKeySpec(derivedKey, "AES");
			String iv = salt.substring(0, 16);
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
			byte[] dev = cipher.doFinal(clearTxt.getBytes());
			return Base64.encodeToString(dev, Base64.DEFAULT);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		return null;
	}
}
