/*
 * Declares a serializable provider that returns a device identifier string for a given Context.
 */
package com.brarator.sme.biz;

import android.content.Context;

import java.io.Serializable;

public interface CommentDeviceIdBiz extends Serializable {
    String getDeviceId(Context context);
}
