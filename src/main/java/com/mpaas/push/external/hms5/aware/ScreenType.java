package com.mpaas.push.external.hms5.aware;

/**
 * Kinds of screen barrier MpaasHmsBarrierFactory builds; desc is logged.
 */
public enum ScreenType {
    SCREEN_ON("screen on"),
    SCREEN_OFF("screen off"),
    SCREEN_UNLOCK("screen unlock");

    public final String desc;

    ScreenType(String desc) {
        this.desc = desc;
    }
}
