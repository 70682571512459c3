/*
 * Request-side copy of the code-kind strings, joining requested kind names into one pipe-separated
 * value with "default" as fallback.
 */
package com.brarator.sme.qr.request;

/**
 * 扫码输入的参数
 */
public enum ScanRequest$RecognizeType {

    DEFAULT("default"),

    BAR_CODE("barCode"),

    QR_CODE("qrCode"),

    DM_CODE("dmCode"),

    PDF417_Code("pdf417Code");

    /**
     * Compared ignoring case, so "QRCODE" and "qrcode" both match qrCode.
     */
    String typeStr;
    ScanRequest$RecognizeType(String value){
        typeStr = value;
    }

    private static boolean containsType(String[] codeTypes, ScanRequest$RecognizeType checkType) {
        if (codeTypes == null || codeTypes.length == 0) {
            return false;
        }
        for (String codeType : codeTypes) {
            if (checkType.typeStr.equalsIgnoreCase(codeType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input yields "default"; otherwise matches are appended in the fixed order bar,
     * QR, DM, PDF417, e.g. {"pdf417code", "dmCode"} gives "dmCode|pdf417Code".
     */
    public static String getCurRecognizeTypes(String[] codeTypes) {
        if (codeTypes == null || codeTypes.length == 0) {
            return DEFAULT.typeStr;
        }
        StringBuilder sb = new StringBuilder();
        if (containsType(codeTypes, BAR_CODE)) {
            sb.append(BAR_CODE.typeStr).append("|");
        }
        if (containsType(codeTypes, QR_CODE)) {
            sb.append(QR_CODE.typeStr).append("|");
        }
        if (containsType(codeTypes, DM_CODE)) {
            sb.append(DM_CODE.typeStr).append("|");
        }
        if (containsType(codeTypes, PDF417_Code)) {
            sb.append(PDF417_Code.typeStr).append("|");
        }
        String curRecognizeTypes = sb.toString();
        // No name matched any kind.
        if (curRecognizeTypes.length() == 0) {
            curRecognizeTypes = DEFAULT.typeStr;
        } else {
            // Strip the separator added after the final kind.
            curRecognizeTypes = curRecognizeTypes.substring(0, curRecognizeTypes.length() - 1);
        }
        return curRecognizeTypes;
    }
}
