package com.galtenex.vccard.bean;

/**
 * Plain holder with no constructor. Strings start null and the int fields start at 0 until set.
 */
public class YESsafeDeviceSecInfo {
	String deviceID;
	String deviceModel;
	String OSVersion;
	int root;
	int supportFacial;
	int supportFingerprint;
	int supportHardwareKeyStore;
	
	/**
	 * @return the deviceID
	 */
	public String getDeviceID() {
	    return deviceID;
	}
	/**
	 * @return the deviceModel
	 */
	public String getDeviceModel() {
	    return deviceModel;
	}
	/**
	 * @return the oSVersion
	 */
	public String getOSVersion() {
	    return OSVersion;
	}
	/**
	 * @return the root
	 */
	public int getRoot() {
	    return root;
	}
	/**
	 * @return the supportFacial
	 */
	public int getSupportFacial() {
	    return supportFacial;
	}
	/**
	 * @return the supportFingerprint
	 */
	public int getSupportFingerprint() {
	    return supportFingerprint;
	}
	/**
	 * @return the supportHardwareKeyStore
	 */
	public int getSupportHardwareKeyStore() {
	    return supportHardwareKeyStore;
	}
	/**
	 * @param deviceID the deviceID to set
	 */
	public void setDeviceID(String deviceID) {
	    this.deviceID = deviceID;
	}
	/**
	 * @param deviceModel the deviceModel to set
	 */
	public void setDeviceModel(String deviceModel) {
	    this.deviceModel = deviceModel;
	}
	/**
	 * @param oSVersion the oSVersion to set
	 */
	public void setOSVersion(String oSVersion) {
	    OSVersion = oSVersion;
	}
	/**
	 * @param root the root to set
	 */
	public void setRoot(int root) {
	    this.root = root;
	}
	/**
	 * @param supportFacial the supportFacial to set
	 */
	public void setSupportFacial(int supportFacial) {
	    this.supportFacial = supportFacial;
	}
	/**
	 * @param supportFingerprint the supportFingerprint to set
	 */
	public void setSupportFingerprint(int supportFingerprint) {
	    this.supportFingerprint = supportFingerprint;
	}
	/**
	 * @param supportHardwareKeyStore the supportHardwareKeyStore to set
	 */
	public void setSupportHardwareKeyStore(int supportHardwareKeyStore) {
	    this.supportHardwareKeyStore = supportHardwareKeyStore;
	}
	
	@Override
	public String toString() {
		// Builds Key=value pairs joined by '|' in field order, and unset strings print as null,
		// e.g. DeviceID=null|DeviceModel=null|...|Root=0. A '|' or '=' inside a value reads the
		// same as a separator.
		return "DeviceID="+getDeviceID()+"|DeviceModel="+getDeviceModel()+"|OSVersion="+getOSVersion()+"|Root="+getRoot()+"|SupportFacial="+getSupportFacial()+"|SupportFingerprint="+getSupportFingerprint()+"|SupportHardwareKeyStore="+getSupportHardwareKeyStore();
	}
	
}
