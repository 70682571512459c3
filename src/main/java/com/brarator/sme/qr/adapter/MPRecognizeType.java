/*
 * Names four code kinds as plain constants: QR, bar, DM and PDF417.
 */
package com.brarator.sme.qr.adapter;

public enum MPRecognizeType {

    QR_CODE,
    BAR_CODE,
    DM_CODE,
    PDF417_CODE,
}
