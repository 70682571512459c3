/*
 * Defines three fixed negative error codes as public static int constants.
 */
package com.brarator.isprint.api;

public class ISprintErrorConstant {
    public static final int USER_NO_ENABLE_PRINT = -10316;
    public static final int USER_ID_PARAM_ERROR = -10317;
    public static final int TOKEN_JSON_EXIST = -10318;
}
