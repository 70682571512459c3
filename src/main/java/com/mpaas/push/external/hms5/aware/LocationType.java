package com.mpaas.push.external.hms5.aware;

/**
 * Kinds of location barrier MpaasHmsBarrierFactory builds.
 */
public enum LocationType {
    LOCATION_ENTER,
    LOCATION_STAY,
    LOCATION_EXIT
}
