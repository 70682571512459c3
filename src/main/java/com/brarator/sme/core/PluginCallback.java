/*
 * Reports a plugin result either as an ErrorInfo on failure or as typed data on success.
 */
package com.brarator.sme.core;

public interface PluginCallback<T> {
    void error(ErrorInfo code);
    void success(T data);
}
