/*
 * Base request model that carries only a user id, which subclasses extend.
 */
package com.brarator.isprint.model;

public class ReqUser {
    public String id;
}
