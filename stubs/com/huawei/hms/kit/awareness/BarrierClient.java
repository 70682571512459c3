// Stand-in for the Huawei HMS SDK (not served here); see README "Stand-ins".
package com.huawei.hms.kit.awareness;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;

/** Registers barriers with the awareness service of HMS Core, which no device here has: every update fails. */
public class BarrierClient {
    BarrierClient() {
    }

    public Task<Void> updateBarriers(BarrierUpdateRequest request) {
        return Task.failure(new ApiException(1, "HMS Core awareness is not available"));
    }
}
