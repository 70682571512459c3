/*
 * Bean that fastjson fills from the capture event parameters. A key that is absent keeps its
 * default: PNG encoding, quality 75, PICTURE media and FILE destination.
 */
package com.brarator.sme.photo;

import java.io.Serializable;

public class PhotoInParam implements Serializable {
	String encodingType = "PNG";
	int quality = 75;
	String mediaType = "PICTURE";
	/**
	 * PhotoCaptureHandler puts a "file" entry in its result only for DATA or FILE, in any case.
	 */
	String destinationType = "FILE";
	
	public String getDestinationType() {
		return destinationType;
	}
	public String getEncodingType() {
		return encodingType;
	}
	public String getMediaType() {
		return mediaType;
	}
	public int getQuality() {
		return quality;
	}
	public void setDestinationType(String destinationType) {
		this.destinationType = destinationType;
	}
	public void setEncodingType(String encodingType) {
		this.encodingType = encodingType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	
}
