// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.kit.awareness.barrier;

/** Barriers on entering, staying in (for a time) and leaving a circle. */
public final class LocationBarrier {
    private LocationBarrier() {
    }

    public static AwarenessBarrier enter(double latitude, double longitude, double radius) {
        return new AwarenessBarrier("location.enter", check(latitude, longitude, radius));
    }

    public static AwarenessBarrier stay(double latitude, double longitude, double radius, long timeOfDuration) {
        if (timeOfDuration <= 0) {
            throw new IllegalArgumentException("timeOfDuration must be positive");
        }
        double[] v = check(latitude, longitude, radius);
        return new AwarenessBarrier("location.stay", v[0], v[1], v[2], timeOfDuration);
    }

    public static AwarenessBarrier exit(double latitude, double longitude, double radius) {
        return new AwarenessBarrier("location.exit", check(latitude, longitude, radius));
    }

    private static double[] check(double latitude, double longitude, double radius) {
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180 || radius <= 0) {
            throw new IllegalArgumentException("bad circle " + latitude + "," + longitude + " r=" + radius);
        }
        return new double[]{latitude, longitude, radius};
    }
}
