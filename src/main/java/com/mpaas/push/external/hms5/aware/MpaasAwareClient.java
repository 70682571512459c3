/*
 * Registers and removes awareness barriers with the Awareness kit's barrier client and reports
 * each outcome through a BarrierOperationCallback. addBarrier takes the barrier out of a
 * MpaasAwareBarrierResult built by MpaasHmsBarrierFactory, casts it to AwarenessBarrier and sends
 * an update request tied to a label and a PendingIntent. deleteBarrier sends an update that
 * removes the barrier with that label. Both methods return at once; success or failure arrives
 * later on the task listeners, which log it and then forward it to the callback.
 */
package com.mpaas.push.external.hms5.aware;

import android.app.PendingIntent;
import android.content.Context;

import com.alipay.pushsdk.util.log.LogUtil;
import com.huawei.hms.kit.awareness.Awareness;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.BarrierUpdateRequest;

import tasks.OnFailureListener;
import tasks.OnSuccessListener;

public class MpaasAwareClient {

    private static String logTag = "MpaasAwareClient";

    /**
     * Any exception thrown while building or submitting the request, such as a ClassCastException
     * when the stored barrier is not an AwarenessBarrier, is caught below and passed to
     * callback.onFailure on the calling thread instead of through the listeners.
     */
    public static void addBarrier(Context context, String barrierLabel, MpaasAwareBarrierResult mpaasBarrier, PendingIntent pendingIntent, final BarrierOperationCallback callback) {

        try{
            BarrierUpdateRequest request = new BarrierUpdateRequest.Builder()
                    // 向request对象中添加屏障
                    // barrierLabel为该Barrier的label，用户自定义
                    // pendingIntent为barrier触发时会收到该intent
                    .addBarrier(barrierLabel, (AwarenessBarrier)mpaasBarrier.getBarrier(), pendingIntent)
                    .build();

            // The label passed here is the key deleteBarrier later uses to remove this barrier,
            // and the PendingIntent is the intent delivered when the barrier triggers.
            Awareness.getBarrierClient(context).updateBarriers(request)
                    // 处理成功情况下的返回消息
                    .addOnSuccessListener(new OnSuccessListener() {
                        @Override
                        public final void onSuccess(Object res) {
                            LogUtil.d(logTag, "addBarrier success");
                            callback.onSuccess();
                        }
                    })
                    // 处理异常情况下的返回消息
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception e) {
                            LogUtil.e(logTag, "addBarrier failed, msg="+e.getMessage());
                            callback.onFailure(e);
                        }
                    });
        } catch (Exception e){
            LogUtil.e(logTag, "addBarrier Exception, msg="+e.getMessage());
            callback.onFailure(e);
        }
    }

    /**
     * Exceptions thrown while building or submitting this request propagate to the caller; only
     * failures reported by the task reach callback.onFailure.
     */
    public static void deleteBarrier(Context context, String barrierLabel, final BarrierOperationCallback callback){
        // 创建删除request
        BarrierUpdateRequest request = new BarrierUpdateRequest.Builder()
                // barrierLabel为屏障的label，删除特定屏障需要向request中添加其对应的label
                .deleteBarrier(barrierLabel)
                .build();
        // 完成删除
        Awareness.getBarrierClient(context).updateBarriers(request)
                // 处理成功情况下的返回消息
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public final void onSuccess(Object res) {
                        LogUtil.d(logTag, "deleteBarrier success");
                        callback.onSuccess();
                    }
                })
                // 处理异常情况下的返回消息
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public final void onFailure(Exception e) {
                        LogUtil.e(logTag, "deleteBarrier failed, msg="+e.getMessage());
                        callback.onFailure(e);
                    }
                });
    }
}
