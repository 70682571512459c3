package com.galtenex.vccard.bean;

/**
 * Mutable holder whose fields are public, so they can be set directly without the setters. The
 * empty constructor leaves strings null and counters at 0.
 */
public class SecretObjectBean {
	public String encrypted_key;
	public int lockAttempts;
	public int lockDuration;
	public int maxAttempts;
	public long nextRetryTime;
	public int failedAttempts;
	public String userid;
	
	public SecretObjectBean() {
		
	}
	
	/**
	 * The argument order differs from the field order: maxAttempts comes before lockAttempts, and
	 * retryTime fills nextRetryTime. Swapping the two int arguments compiles without error.
	 */
	public SecretObjectBean(String enc_key, int maxAttempts, int lockAttempts, int lockDuration, long retryTime, int failedAttempts, String userid) {
		this.encrypted_key = enc_key;
		this.lockAttempts = lockAttempts;
		this.lockDuration = lockDuration;
		this.maxAttempts = maxAttempts;
		this.nextRetryTime = retryTime;
		this.failedAttempts = failedAttempts;
		this.userid = userid;
	}

	/**
	 * @return the encrypted_key
	 */
	public String getEncrypted_key() {
	    return encrypted_key;
	}

	/**
	 * @return the failedAttempts
	 */
	public int getFailedAttempts() {
	    return failedAttempts;
	}

	/**
	 * @return the lockAttempts
	 */
	public int getLockAttempts() {
	    return lockAttempts;
	}

	/**
	 * @return the lockDuration
	 */
	public int getLockDuration() {
	    return lockDuration;
	}

	/**
	 * @return the maxAttempts
	 */
	public int getMaxAttempts() {
	    return maxAttempts;
	}

	/**
	 * @return the nextRetryTime
	 */
	public long getNextRetryTime() {
	    return nextRetryTime;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
	    return userid;
	}

	/**
	 * @param encrypted_key the encrypted_key to set
	 */
	public void setEncrypted_key(String encrypted_key) {
	    this.encrypted_key = encrypted_key;
	}

	/**
	 * @param failedAttempts the failedAttempts to set
	 */
	public void setFailedAttempts(int failedAttempts) {
	    this.failedAttempts = failedAttempts;
	}

	/**
	 * @param lockAttempts the lockAttempts to set
	 */
	public void setLockAttempts(int lockAttempts) {
	    this.lockAttempts = lockAttempts;
	}

	/**
	 * @param lockDuration the lockDuration to set
	 */
	public void setLockDuration(int lockDuration) {
	    this.lockDuration = lockDuration;
	}

	/**
	 * @param maxAttempts the maxAttempts to set
	 */
	public void setMaxAttempts(int maxAttempts) {
	    this.maxAttempts = maxAttempts;
	}

	/**
	 * @param nextRetryTime the nextRetryTime to set
	 */
	public void setNextRetryTime(long nextRetryTime) {
	    this.nextRetryTime = nextRetryTime;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
	    this.userid = userid;
	}
    
}
