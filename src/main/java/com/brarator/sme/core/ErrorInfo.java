/*
 * Pairs an error code string with a message, both set once by the constructor.
 */
package com.brarator.sme.core;

public final class ErrorInfo {
    private String code;
    private String message;
    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
