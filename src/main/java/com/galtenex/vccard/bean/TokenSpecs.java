package com.galtenex.vccard.bean;

/**
 * One application spec of a token: its seed and how OTPs are made from it. Serialised with Gson, so
 * the field names are the JSON keys the OTP code reads back.
 */
public class TokenSpecs {
	private String appID;
	private String seed;
	private String authMode;
	private String algorithm;
	private String suite;
	private int responseFormatLength;
	private int timeInterval;
	private int time;
	private int timeDrift;
	private int counter;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getSeed() {
		return seed;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public String getAuthMode() {
		return authMode;
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getSuite() {
		return suite;
	}

	public void setSuite(String suite) {
		this.suite = suite;
	}

	public int getResponseFormatLength() {
		return responseFormatLength;
	}

	public void setResponseFormatLength(int responseFormatLength) {
		this.responseFormatLength = responseFormatLength;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTimeDrift() {
		return timeDrift;
	}

	public void setTimeDrift(int timeDrift) {
		this.timeDrift = timeDrift;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
}
