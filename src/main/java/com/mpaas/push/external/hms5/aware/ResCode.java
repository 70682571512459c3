package com.mpaas.push.external.hms5.aware;

/**
 * Outcome codes and messages of MpaasHmsBarrierFactory, set on MpaasAwareBarrierResult.
 */
public enum ResCode {
    SUCCESS("0", "success"),
    LOCATION_PERMISSION_ERR("1001", "no ACCESS_FINE_LOCATION permission"),
    LOCATION_TYPE_ERR("1002", "unknown location type"),
    CREATE_LOCATION_BARRIER_ERR("1003", "location barrier could not be created"),
    SCREEN_TYPE_ERR("1004", "unknown screen type");

    private final String code;
    private final String msg;

    ResCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
