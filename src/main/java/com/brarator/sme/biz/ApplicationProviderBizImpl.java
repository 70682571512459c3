/*
 * Implements the application hook with an onCreate that takes no action.
 */
package com.brarator.sme.biz;

import android.app.Application;

public class ApplicationProviderBizImpl implements ApplicationProviderBiz{
    @Override
    public void onCreate(Application application) {

    }
}
