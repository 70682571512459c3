/*
 * Generic result holder that pairs an integer code with a message of type T.
 */
package com.brarator.isprint.model;

public class ResultResponse<T> {
    public int code;
    public T msg;
}
