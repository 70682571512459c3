/*
 * Adds a PIN and three integer limits to a user request, each limit zero by default.
 */
package com.brarator.isprint.model;

public class UserPIN extends ReqUser{
    public String pin;
    public int maxFailed = 0;
    public int maxLock = 0;
    public int lockSec = 0;
}
