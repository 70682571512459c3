package com.galtenex.vccard.bean;

import java.util.List;

import org.json.JSONObject;

/**
 * Mutable result holder with no constructor and package-private fields, so classes in this package
 * may set fields without the setters. Numeric fields start at 0 and objects at null. Because
 * primitives cannot be null, a 0 in code, score or the attempt counters reads the same whether it
 * was set to 0 or never set.
 */
public class YESsafeResultBean {
	int code;
	String appID;
	String serialNumber;
	String data;
	String challenge;
	String detailDescription;
	float score;
	String signature;
	long nextRetryTime;
	int lockSec;
	int failedAttempts;
	int maxFailed;
	int maxLock;
	String functionCode;
	String txid;
	String postURL;
	int sessionTime;
	JSONObject contextualInfo;
	String publicKey;
	int[] loginMethod;
	String keyID;
	List<String> serialNumberList;
	List<String> appIDs;
	int remainderAttempts;
	String otp;
	String tokenJSON;
	String tokenSN;
	String secureKey;

	/**
	 * @return the secureKey
	 */
	public String getSecureKey() {
	    return secureKey;
	}

	/**
	 * @param secureKey the secureKey to set
	 */
	public void setSecureKey(String secureKey) {
	    this.secureKey = secureKey;
	}

	/**
	 * @return the appIDs
	 */
	public List<String> getAppIDs() {
	    // Returns the stored list itself, so changes made through it change this bean.
	    return appIDs;
	}

	/**
	 * @param appIDs the appIDs to set
	 */
	public void setAppIDs(List<String> appIDs) {
	    // Keeps the caller's list rather than a copy, so later edits by the caller show here. Null
	    // is stored as given.
	    this.appIDs = appIDs;
	}

	/**
	 * @return the appID
	 */
	public String getAppID() {
		return appID;
	}

	/**
	 * @return the challenge
	 */
	public String getChallenge() {
		return challenge;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the contextualInfo
	 */
	public JSONObject getContextualInfo() {
	    // The JSONObject is shared rather than copied, so editing it changes what later callers
	    // see.
	    return contextualInfo;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @return the detailDescription
	 */
	public String getDetailDescription() {
		return detailDescription;
	}

	/**
	 * @return the failedAttempts
	 */
	public int getFailedAttempts() {
	    return failedAttempts;
	}

	/**
	 * @return the functionCode
	 */
	public String getFunctionCode() {
	    return functionCode;
	}

	/**
	 * @return the keyID
	 */
	public String getKeyID() {
	    return keyID;
	}

	/**
	 * @return the lockSec
	 */
	public int getLockSec() {
	    return lockSec;
	}

	/**
	 * @return the loginMethod
	 */
	public int[] getLoginMethod() {
	    // Returns the array itself, so writing to its elements alters this bean.
	    return loginMethod;
	}

	/**
	 * @return the maxFailed
	 */
	public int getMaxFailed() {
	    return maxFailed;
	}

	/**
	 * @return the maxLock
	 */
	public int getMaxLock() {
	    return maxLock;
	}

	/**
	 * @return the nextRetryTime
	 */
	public long getNextRetryTime() {
	    // Held as a long while lockSec, failedAttempts, maxFailed and maxLock are int. Keep the
	    // long type when copying this value elsewhere to avoid narrowing.
	    return nextRetryTime;
	}

	/**
	 * @return the otp
	 */
	public String getOtp() {
	    return otp;
	}

	/**
	 * @return the postURL
	 */
	public String getPostURL() {
	    return postURL;
	}

	/**
	 * @return the publicKey
	 */
	public String getPublicKey() {
	    return publicKey;
	}

	/**
	 * @return the remainderAttempts
	 */
	public int getRemainderAttempts() {
	    return remainderAttempts;
	}

	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @return the serialNumber
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @return the serialNumberList
	 */
	public List<String> getSerialNumberList() {
	    // Returns the stored list itself, so edits through it are seen by every holder of this
	    // bean.
	    return serialNumberList;
	}

	/**
	 * @return the sessionTime
	 */
	public int getSessionTime() {
	    return sessionTime;
	}

	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * @return the tokenJSON
	 */
	public String getTokenJSON() {
	    return tokenJSON;
	}

	/**
	 * @return the tokenSN
	 */
	public String getTokenSN() {
	    return tokenSN;
	}

	/**
	 * @return the txid
	 */
	public String getTxid() {
	    return txid;
	}

	/**
	 * @param appID the appID to set
	 */
	public void setAppID(String appID) {
		this.appID = appID;
	}

	/**
	 * @param challenge the challenge to set
	 */
	public void setChallenge(String challenge) {
		this.challenge = challenge;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @param contextualInfo the contextualInfo to set
	 */
	public void setContextualInfo(JSONObject contextualInfo) {
	    this.contextualInfo = contextualInfo;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @param detailDescription the detailDescription to set
	 */
	public void setDetailDescription(String detailDescription) {
		this.detailDescription = detailDescription;
	}

	/**
	 * @param failedAttempts the failedAttempts to set
	 */
	public void setFailedAttempts(int failedAttempts) {
	    this.failedAttempts = failedAttempts;
	}

	/**
	 * @param functionCode the functionCode to set
	 */
	public void setFunctionCode(String functionCode) {
	    this.functionCode = functionCode;
	}

	/**
	 * @param keyID the keyID to set
	 */
	public void setKeyID(String keyID) {
	    this.keyID = keyID;
	}

	/**
	 * @param lockSec the lockSec to set
	 */
	public void setLockSec(int lockSec) {
	    this.lockSec = lockSec;
	}

	/**
	 * @param loginMethod the loginMethod to set
	 */
	public void setLoginMethod(int[] loginMethod) {
	    // Stores the caller's array as given. Null is kept, so readers must check for it before
	    // indexing.
	    this.loginMethod = loginMethod;
	}

	/**
	 * @param maxFailed the maxFailed to set
	 */
	public void setMaxFailed(int maxFailed) {
	    this.maxFailed = maxFailed;
	}

	/**
	 * @param maxLock the maxLock to set
	 */
	public void setMaxLock(int maxLock) {
	    this.maxLock = maxLock;
	}

	/**
	 * @param nextRetryTime the nextRetryTime to set
	 */
	public void setNextRetryTime(long nextRetryTime) {
	    this.nextRetryTime = nextRetryTime;
	}

	/**
	 * @param otp the otp to set
	 */
	public void setOtp(String otp) {
	    this.otp = otp;
	}

	/**
	 * @param postURL the postURL to set
	 */
	public void setPostURL(String postURL) {
	    this.postURL = postURL;
	}

	/**
	 * @param publicKey the publicKey to set
	 */
	public void setPublicKey(String publicKey) {
	    this.publicKey = publicKey;
	}

	/**
	 * @param remainderAttempts the remainderAttempts to set
	 */
	public void setRemainderAttempts(int remainderAttempts) {
	    this.remainderAttempts = remainderAttempts;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * @param serialNumber the serialNumber to set
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param serialNumberList the serialNumberList to set
	 */
	public void setSerialNumberList(List<String> serialNumberList) {
	    this.serialNumberList = serialNumberList;
	}

	/**
	 * @param sessionTime the sessionTime to set
	 */
	public void setSessionTime(int sessionTime) {
	    this.sessionTime = sessionTime;
	}

	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * @param tokenJSON the tokenJSON to set
	 */
	public void setTokenJSON(String tokenJSON) {
	    this.tokenJSON = tokenJSON;
	}

	/**
	 * @param tokenSN the tokenSN to set
	 */
	public void setTokenSN(String tokenSN) {
	    this.tokenSN = tokenSN;
	}

	/**
	 * @param txid the txid to set
	 */
	public void setTxid(String txid) {
	    this.txid = txid;
	}
}
