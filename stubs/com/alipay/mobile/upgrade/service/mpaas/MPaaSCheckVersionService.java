// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/** The client upgrade check and the app's callback for its outcomes. */
public interface MPaaSCheckVersionService {
    interface MPaaSCheckCallBack {
        void startCheck();

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes res);

        void dealDataInValid(Activity activity, ClientUpgradeRes res);

        void isUpdating();

        void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean forceUpgrade);

        void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean forceUpgrade);

        void onException(Throwable throwable);

        void onLimit(Activity activity, ClientUpgradeRes res, String message);
    }
}
