/*
 * Converts a session record of random key, login method, expiry time and user id to and from a
 * single comma-separated string encoded with Base642. encodeSessionKey builds the text with
 * getSessionKey, and decodeSessionKey splits it back in the same field order.
 */
package com.galtenex.vccard.bean;

import java.io.UnsupportedEncodingException;

import app.crypto4.Base642;

public class SessionKeyBean {
	long sessionExpirtyTime;
	String loginMethod;
	String randomKey;
	String userid;
	
	public static SessionKeyBean decodeSessionKey(String session) throws UnsupportedEncodingException {
		SessionKeyBean keyBean = new SessionKeyBean();
		// The decoded bytes become text in the platform default charset, and encoding takes the
		// key's bytes the same way.
		String sessionKey = new String(Base642.decodeBytes(session.getBytes("UTF-8")));
    	String[] segs = sessionKey.split(",");
    	// Fewer than four segments leave every field unset, with expiry 0; a fifth or later
    	// segment, such as one produced by a comma inside the user id, is dropped.
    	if(segs.length > 3) {
    		keyBean.setRandomKey(segs[0]);
    		keyBean.setLoginMethod(segs[1]);
    		// A non-numeric expiry segment throws NumberFormatException.
    		keyBean.setSessionExpirtyTime(Long.parseLong(segs[2]));
    		keyBean.setUserid(segs[3]);
    	}
    	return keyBean;
	}
	
	public static String encodeSessionKey(SessionKeyBean sessionKeyBean) throws UnsupportedEncodingException {
		String sessionKey = getSessionKey(sessionKeyBean);
		return new String(Base642.encode(sessionKey.getBytes()), "UTF-8");
	}
	
	public static String getSessionKey(SessionKeyBean sessionKeyBean) {
		// Null fields are written as the text null, which decode then reads back as that string.
		return sessionKeyBean.getRandomKey() + "," + sessionKeyBean.getLoginMethod() + "," + sessionKeyBean.getSessionExpirtyTime() + "," + sessionKeyBean.getUserid();
	}

	/**
	 * @return the loginMethod
	 */
	public String getLoginMethod() {
	    return loginMethod;
	}

	/**
	 * @return the randomKey
	 */
	public String getRandomKey() {
	    return randomKey;
	}

	/**
	 * @return the sessionExpirtyTime
	 */
	public long getSessionExpirtyTime() {
	    return sessionExpirtyTime;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
	    return userid;
	}

	/**
	 * @param loginMethod the loginMethod to set
	 */
	public void setLoginMethod(String loginMethod) {
	    this.loginMethod = loginMethod;
	}

	/**
	 * @param randomKey the randomKey to set
	 */
	public void setRandomKey(String randomKey) {
	    this.randomKey = randomKey;
	}

	/**
	 * @param sessionExpirtyTime the sessionExpirtyTime to set
	 */
	public void setSessionExpirtyTime(long sessionExpirtyTime) {
	    this.sessionExpirtyTime = sessionExpirtyTime;
	}

	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
	    this.userid = userid;
	}
}
