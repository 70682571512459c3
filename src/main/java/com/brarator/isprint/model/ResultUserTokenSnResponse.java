/*
 * Result with a String message that also carries a serial number and token JSON text.
 */
package com.brarator.isprint.model;

public class ResultUserTokenSnResponse extends ResultResponse<String> {
    public String sn;
    public String tokenJson;
}
