/*
 * Supplies a device id from the SDK's device security info via ISprintApi, or null when that info
 * can't be obtained.
 */
package com.brarator.isprint.api;

import android.content.Context;

import com.brarator.sme.biz.CommentDeviceIdBiz;
import com.galtenex.vccard.bean.YESsafeDeviceSecInfo;

public class CommentDeviceIdBizImpl implements CommentDeviceIdBiz {

    @Override
    public String getDeviceId(Context context) {
        YESsafeDeviceSecInfo deviceSecInfo = ISprintApi.getDeviceSecInfo(context);
        return deviceSecInfo == null ? null : deviceSecInfo.getDeviceID();
    }
}
