/*
 * Lists the six inactivity and countdown bridge actions and supplies a new TimeOutListenPluginImpl
 * as their handler.
 */
package com.brarator.sme.plugins;

import app.bridge.H5PluginProvider;

public class TimeOutListenPlugin implements H5PluginProvider {

    @Override
    public String[] actions() {
        return new String[]{
                "timeOutListenStart",
                "timeOutListenClose",
                "getIsTimeOut",
                "startTimer",
                "isTimeOut",
                "stopTimer"
        };
    }

    @Override
    public Object h5Class() {
        return new TimeOutListenPluginImpl();
    }
}
