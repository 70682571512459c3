/*
 * Pairs each code kind with its request string and turns a caller's list of kind names into one
 * pipe-joined string, falling back to "default".
 */
package com.brarator.sme.qr.adapter;

/**
 * 扫码输入的参数
 */
public enum RecognizeType {
    DEFAULT("default"),
    BAR_CODE("barCode"),
    QR_CODE("qrCode"),
    DM_CODE("dmCode"),
    PDF417_Code("pdf417Code");

    /**
     * Lowercase-camel string sent in a request, and compared case-insensitively against caller
     * input.
     */
    String typeStr;
    RecognizeType(String typeStr) {
        this.typeStr = typeStr;
    }

    private static boolean containsType(String[] codeTypes, RecognizeType checkType) {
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
     * Output order is fixed as bar, QR, DM, PDF417 whatever the input order, and unknown names are
     * dropped; e.g. {"QRCODE", "barcode", "x"} gives "barCode|qrCode".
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
        // Nothing matched, e.g. {"x"}: fall back to "default" rather than return an empty string.
        if (curRecognizeTypes.length() == 0) {
            curRecognizeTypes = DEFAULT.typeStr;
        } else {
            // Cut the trailing "|" left by the last append.
            curRecognizeTypes = curRecognizeTypes.substring(0, curRecognizeTypes.length() - 1);
        }
        return curRecognizeTypes;
    }
}
