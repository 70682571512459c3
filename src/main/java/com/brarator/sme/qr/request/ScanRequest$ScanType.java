/*
 * Names the scan modes, each with the short string a request carries.
 */
package com.brarator.sme.qr.request;

public enum ScanRequest$ScanType {
    DEFAULT("default"),

    BARCODE("bar"),         //条码

    QRCODE("qr"),           //二维码

    LOTTERY("lottery");     //刮刮乐

    String typeStr;
    ScanRequest$ScanType(String value){
        typeStr = value;
    }
}
