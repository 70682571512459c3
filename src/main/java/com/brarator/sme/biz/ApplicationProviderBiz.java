/*
 * Declares a serializable hook that is handed the Application through onCreate.
 */
package com.brarator.sme.biz;

import android.app.Application;

import java.io.Serializable;

public interface ApplicationProviderBiz extends Serializable {
    void onCreate(Application application);
}
