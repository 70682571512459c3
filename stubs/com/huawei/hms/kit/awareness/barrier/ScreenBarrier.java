// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.kit.awareness.barrier;

/** Barriers on the screen turning on, off and being unlocked. */
public final class ScreenBarrier {
    private ScreenBarrier() {
    }

    public static AwarenessBarrier screenOn() {
        return new AwarenessBarrier("screen.on");
    }

    public static AwarenessBarrier screenOff() {
        return new AwarenessBarrier("screen.off");
    }

    public static AwarenessBarrier screenUnlock() {
        return new AwarenessBarrier("screen.unlock");
    }
}
