/*
 * Builds awareness barriers for location and screen conditions and wraps each in a
 * MpaasAwareBarrierResult whose msg and msgCode come from ResCode. The barrier inside a successful
 * result is what MpaasAwareClient.addBarrier later casts and registers. Problems detected here,
 * such as a missing permission, an unsupported type or a failing barrier factory call, return a
 * result with no barrier and the matching error code rather than throwing.
 */
package com.mpaas.push.external.hms5.aware;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.alipay.pushsdk.util.log.LogUtil;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.LocationBarrier;
import com.huawei.hms.kit.awareness.barrier.ScreenBarrier;

public class MpaasHmsBarrierFactory {

    private static String logTag = "MpaasHmsBarrierFactory";

    /**
     * create Location barrier
     *
     * @param type           location type
     * @param latitude       location latitude
     * @param longitude      location longitude
     * @param radius         location radius
     * @param updateInterval update interval
     */
    @SuppressLint("MissingPermission")
    public static MpaasAwareBarrierResult createLocationBarrier(Context context, LocationType type, double latitude, double longitude, double radius, long updateInterval) {

        LogUtil.d(logTag, "createLocationBarrier, latitude="+latitude+ " longitude="+longitude + " radius="+radius);

        MpaasAwareBarrierResult barrierResult = new MpaasAwareBarrierResult();

        // The permission check runs before any LocationBarrier call, which is what the
        // SuppressLint annotation relies on; without fine location permission the result carries
        // LOCATION_PERMISSION_ERR and no barrier.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(logTag, "no ACCESS_FINE_LOCATION permission, return null");
            barrierResult.setMsg(ResCode.LOCATION_PERMISSION_ERR.getMsg());
            barrierResult.setMsgCode(ResCode.LOCATION_PERMISSION_ERR.getCode());
            return barrierResult;
        }

        AwarenessBarrier barrier = null;
        try {
            // The type picks the factory method: ENTER and EXIT use only the centre and radius,
            // while STAY also passes updateInterval, which the other two types ignore. Any other
            // value, including null, falls to the LOCATION_TYPE_ERR branch.
            if (type == LocationType.LOCATION_ENTER) {
                barrier = LocationBarrier.enter(latitude, longitude, radius);
            } else if (type == LocationType.LOCATION_STAY) {
                barrier = LocationBarrier.stay(latitude, longitude, radius, updateInterval);
            } else if (type == LocationType.LOCATION_EXIT) {
                barrier = LocationBarrier.exit(latitude, longitude, radius);
            } else {
                LogUtil.e(logTag, "error location Type, return null");
                barrierResult.setMsg(ResCode.LOCATION_TYPE_ERR.getMsg());
                barrierResult.setMsgCode(ResCode.LOCATION_TYPE_ERR.getCode());
                return barrierResult;
            }
        } catch (Exception e){
            LogUtil.e(logTag, "create LocationBarrier err, msg="+e.getMessage());
            barrierResult.setMsg(ResCode.CREATE_LOCATION_BARRIER_ERR.getMsg());
            barrierResult.setMsgCode(ResCode.CREATE_LOCATION_BARRIER_ERR.getCode());
            return barrierResult;
        }

        // Reached only when one of the three branches above assigned a barrier, so a SUCCESS code
        // always comes with a barrier.
        barrierResult.setMsg(ResCode.SUCCESS.getMsg());
        barrierResult.setMsgCode(ResCode.SUCCESS.getCode());
        barrierResult.setBarrier(barrier);

        return barrierResult;
    }

    /**
     * create Screen barrier
     *
     * @param screenType screen status
     */
    public static MpaasAwareBarrierResult createScreenBarrier(ScreenType screenType) {

        LogUtil.d(logTag, "createScreenBarrier, screenType=" + screenType.desc);

        MpaasAwareBarrierResult barrierResult = new MpaasAwareBarrierResult();

        AwarenessBarrier barrier = null;

        // Each of the three supported screen states maps to its own ScreenBarrier; any other value
        // gives SCREEN_TYPE_ERR with no barrier. This path makes no permission check, unlike the
        // location path.
        if(screenType == ScreenType.SCREEN_ON){
            barrier = ScreenBarrier.screenOn();
        } else if(screenType == ScreenType.SCREEN_OFF){
            barrier = ScreenBarrier.screenOff();
        } else if(screenType == ScreenType.SCREEN_UNLOCK){
            barrier = ScreenBarrier.screenUnlock();
        } else {
            LogUtil.e(logTag, "error screenType, return null");
            barrierResult.setMsg(ResCode.SCREEN_TYPE_ERR.getMsg());
            barrierResult.setMsgCode(ResCode.SCREEN_TYPE_ERR.getCode());
            return barrierResult;
        }

        barrierResult.setBarrier(barrier);
        barrierResult.setMsg(ResCode.SUCCESS.getMsg());
        barrierResult.setMsgCode(ResCode.SUCCESS.getCode());

        return barrierResult;
    }

}
