/*
 * Base class for encryptors that turns a passphrase into Base64 text and back, finds an encryptor
 * class by id through reflection, and keeps per-thread string properties. encryptPassphrase runs
 * subclass encryptBytes, then Base64, then UTF-8 text; decrypt runs the same steps in reverse
 * through decryptBytes. An id of the form "name:salt" names a class in the package of
 * PassThroughEncryptor, and getEncryptor builds a new instance of it and passes it the salt.
 * decryptValue splits a stored "id:data" value and decrypts it only when the id resolves;
 * otherwise it returns the value unchanged.
 */
package com.galtenex.codec;

import com.galtenex.codec.api.PassThroughEncryptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Base class to provide thread properties and encryptor id mapping.
 */
public abstract class AbstractEncryptor implements Encryptor {

	final static Class selfClass = PassThroughEncryptor.class;
	/**
	 * Every encryptor id and display name is relative to this package; getEncryptor prefixes it
	 * and getDisplayName strips it.
	 */
	final static String packageName = ClassScanner.getPackageName(PassThroughEncryptor.class);
	final static int packageNameLength = packageName.length();
	/**
	 * Cache filled by the first successful loadEncryptors call and returned from then on.
	 */
	static Encryptor[] encryptors = null;
	
	/**
	 * Each thread gets its own Properties on first get(), so values set on one thread are never
	 * seen by another.
	 */
	private static ThreadLocal threadProperties = new ThreadLocal() {
		@Override
		protected synchronized java.lang.Object initialValue() {
			return new Properties();
		}
	};

	abstract protected byte[] decryptBytes(byte[] ciphertext);

	@Override
	public String getSecret() {
		return null;
	}

	/**
	 * Here we decrypt password
	 */
	protected String decrypt(String encryptedData) {
		// Any failure, such as malformed Base64 or an error from decryptBytes, is rethrown as a
		// SecurityException naming this encryptor.
		try {
			byte[] bytes = EncodingUtil.utf8Bytes(encryptedData);
			bytes = Base64Codec.decode(bytes);
			bytes = decryptBytes(bytes);
			return EncodingUtil.utf8ToString(bytes);
		} catch (Exception e) {
			throw new SecurityException("Failed to decrypt passphrase, " + "encryptorId=" + getDisplayName() + ", cause="
					+ e.getMessage(), e);
		}
	}

	/**
	 * derived classes should overwrite this function to use user's salt
	 */
	@Override
	public void setUserSalt(String userSalt) {
	}

	@Override
	public abstract byte[] encryptBytes(byte[] bytes);

	@Override
	public String encryptPassphrase(String plainTextPassphrase) {
		try {
			// Encrypts first, then Base64-encodes, so the result is plain text that decrypt can
			// reverse.
			byte[] bytes = encryptBytes(EncodingUtil.utf8Bytes(plainTextPassphrase));
			bytes = Base64Codec.encode(bytes);
			return EncodingUtil.utf8ToString(bytes);
		} catch (Exception e) {
			throw new SecurityException("Failed to encrypt passphrase, " + "encryptorId=" + getDisplayName() + ", cause="
					+ e.getMessage(), e);
		}

	}

	/**
	 * Find out which encryption algorithm that is used to pack the password.
	 */
	@Override
	public String getEncryptorId() {
		String secret = getSecret();
		String displayName = getDisplayName();

		// With no secret the id is just the display name; otherwise it becomes "name:secret", the
		// form getEncryptor parses.
		if (secret == null || secret.length() <= 0)
			return displayName;

		return displayName + ":" + secret;
	}

	/**
	 * get display name of the encryptor from package imp of this class,
	 * Remove the name of the package.
	 */
	@Override
	public String getDisplayName() {
		// Drops the package prefix and its dot, so the result is the plain class name only for
		// classes in that package.
		return this.getClass().getName().substring(packageNameLength + 1);
	}

	/**
	 * Find encryptor classes in current class loader.
	 */
	public static final Encryptor[] loadEncryptors(ClassLoader classLoader) {
		// Once cached, later calls return the same array whatever class loader is passed.
		if(encryptors != null)
			return encryptors;
		
		try {
			List<Encryptor> list = new ArrayList<Encryptor>();
			List<String> classes = ClassScanner.findClassNames(classLoader, selfClass);
			// A null list means the scanned class was not inside a jar.
			if(classes == null)
				throw new IllegalStateException("Failed to get all encryptors, " +
						"encryptor not loaded from jar file");
			for (int i = 0, n=classes.size(); i < n; i++) {
				String className = (String)classes.get(i);
				if(className.equals(AbstractEncryptor.class.getName()))
					continue;
				// Loaded through this class's own loader, not the classLoader argument.
				Class cls = Class.forName(className);
				// Only concrete Encryptor types in the package can be instantiated here; the
				// abstract base is skipped above.
				if (Encryptor.class.isAssignableFrom(cls)) {					
					list.add((Encryptor) cls.newInstance());
				} 
			}
			encryptors = list.toArray(new Encryptor[0]);
			return encryptors;
		} catch (Exception e) {
			throw new SecurityException(e.getMessage(), e);
		}
	}

	public static void setThreadProperty(String threadProperty,
			String value) {
		Properties properties = (Properties) threadProperties.get();
		properties.setProperty(threadProperty, value);
	}

	public static String decryptWithEncryptor(String data, String encryptor) {
		return ((AbstractEncryptor) getEncryptor(encryptor)).decrypt(data);
	}
	
	/**
	 * Get the Encryptor according the passed encryptorId
	 */
	public final static Encryptor getEncryptor(String encryptorId) {
		String encryptor = null;
		String userSalt = null;
		if (encryptorId != null && encryptorId.length() > 0) {
			// The first token is the class name and the second the user salt; any later tokens are
			// ignored.
			StringTokenizer st = new StringTokenizer(encryptorId, ":");
			encryptor = st.hasMoreTokens() ? st.nextToken() : null;
			if (st.hasMoreTokens()) {
				userSalt = st.nextToken();
			}
		}
		// A null or empty id falls back to ClearTextEncoder.
		if (encryptor == null || encryptor.length() == 0) {
			encryptor = "ClearTextEncoder";
		}
		// Locate and instantiate the encryptor
		Encryptor classInstance = null;
		try {			
			// A new instance is created on every call, so salts set on one instance never leak to
			// another.
			classInstance = (Encryptor) Class.forName(packageName + "." + encryptor).newInstance();
			classInstance.setUserSalt(userSalt);
		} catch (Exception e) {
			throw new SecurityException("Invalid encryptor id, " + "encryptorId=" + encryptorId,
					e);
		}
		return classInstance;
	}

	/**
	 * encryptorId: encrypted password
	 */
	public static String decryptValue(String value) {
		int i;
		// ClearTextEncoder splits at the first colon so its data may contain colons; other ids
		// split at the last colon so the id keeps its salt, e.g. "X:s:abc" gives id "X:s" and data
		// "abc".
		if (value.startsWith("ClearTextEncoder")) {
			i = value.indexOf(':');
		} else {
			i = value.lastIndexOf(':');
		}
		// Requires a non-empty id and non-empty data; a value without a usable colon is returned
		// as is.
		if (i > 0 && i < (value.length() - 1)) {
			String encryptorId = value.substring(0, i);
			String encryptedData = value.substring(i + 1);
			if (isEncryptorAvailable(encryptorId))
				return decryptWithEncryptor(encryptedData, encryptorId);
		}
		return (value);		
	}

	/**
	 * check whether the specified encoders is available or not
	 */
	public static boolean isEncryptorAvailable(String encryptorId) {
		try {
			// Availability is tested by building a throwaway instance; any failure counts as
			// unavailable.
			getEncryptor(encryptorId);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static void removeThreadProperty(String threadProperty) {
		Properties properties = (Properties) threadProperties.get();
		properties.remove(threadProperty);
	}

	public static String getThreadProperty(String threadProperty) {
		Properties properties = (Properties) threadProperties.get();
		return (properties.getProperty(threadProperty));
	}

}
