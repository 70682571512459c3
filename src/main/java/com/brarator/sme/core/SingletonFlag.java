/*
 * Holds one shared instance and one process-wide AtomicBoolean that starts as false. getFlag
 * always returns that same static flag, so every caller sees and changes one shared value.
 */
package com.brarator.sme.core;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SingletonFlag {
    private SingletonFlag(){}
    public static final SingletonFlag instance;
    private static final AtomicBoolean flag;

    static {
        instance = new SingletonFlag();
        flag = new AtomicBoolean(false);
    }

    public final AtomicBoolean getFlag() {
        return flag;
    }
}
