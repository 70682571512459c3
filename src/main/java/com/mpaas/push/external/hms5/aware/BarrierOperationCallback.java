package com.mpaas.push.external.hms5.aware;

/**
 * Result of adding or deleting a barrier (MpaasAwareClient).
 */
public interface BarrierOperationCallback {
    void onSuccess();

    void onFailure(Exception e);
}
