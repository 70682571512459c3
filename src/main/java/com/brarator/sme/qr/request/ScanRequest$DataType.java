/*
 * Names the only data form a request offers, raw code data.
 */
package com.brarator.sme.qr.request;

public enum ScanRequest$DataType {

    RAWDATA("rawData");     //原始码流

    String typeStr;
    ScanRequest$DataType(String value){
        typeStr = value;
    }
}
