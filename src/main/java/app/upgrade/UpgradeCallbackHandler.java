/*
 * Turns the outcomes of an mPaaS version check into steps on the splash screen. Each callback logs
 * its event, looks up the splash activity through a weak reference and, if the activity still
 * exists, posts its work to that activity's UI thread. If the activity is gone, the event is only
 * logged. startCheck shows a progress dialog. Every other callback cancels that dialog, then
 * either shows a download or install dialog or continues into the main screen through startMain.
 */
package app.upgrade;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.brarator.sme.act.SplashActivity;

import java.lang.ref.WeakReference;

public class UpgradeCallbackHandler implements MPaaSCheckVersionService.MPaaSCheckCallBack {

    /**
     * Weak, so a pending check does not keep a finished splash activity in memory; each callback
     * therefore null-checks get() before using it.
     */
    private final WeakReference activityRef;

    public UpgradeCallbackHandler(SplashActivity splashActivity) {
        activityRef = new WeakReference(splashActivity);
    }

    @Override
    public void startCheck() {
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "startCheck");
        // Dialogs and activity starts belong on the main thread, so each callback posts its work
        // through runOnUiThread instead of calling the activity directly.
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> splashActivity.showCheckUpgradeProgressDialog());
        }
    }

    @Override
    public void dealHasNoNewVersion(Activity activity, ClientUpgradeRes clientUpgradeRes) {
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "dealHasNoNewVersion");
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                splashActivity.cancelCheckUpgradeProgressDialog();
                // No newer version exists, so the progress dialog is dismissed and startup
                // continues into the app.
                splashActivity.startMain();
            });
        }
    }

    @Override
    public void dealDataInValid(Activity activity, ClientUpgradeRes clientUpgradeRes) {
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "dealDataInValid");
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                showInvalidData(splashActivity);
            });
        }
    }

    @Override
    public void isUpdating() {
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "isUpdating");
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                splashActivity.cancelCheckUpgradeProgressDialog();
                // An update already in progress is handled like no update: the splash screen moves
                // on instead of waiting.
                splashActivity.startMain();
            });
        }
    }

    @Override
    public void showUpgradeDialog(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean forceUpgrade) {
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "showUpgradeDialog");
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                showDownloadPrompt(splashActivity, clientUpgradeRes);
            });
        }
    }

    @Override
    public void alreadyDownloaded(Activity activity, ClientUpgradeRes clientUpgradeRes, boolean forceUpgrade) {
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "alreadyDownloaded");
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                showInstallPrompt(splashActivity, clientUpgradeRes, forceUpgrade);
            });
        }
    }

    @Override
    public void onException(Throwable throwable) {
        // Only the message is logged, not the stack trace; a null message is appended as the text
        // null.
        LoggerFactory.getTraceLogger().error("UpgradeCallBack", "onException: " + throwable.getMessage());
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                showExceptionError(splashActivity);
            });
        }
    }

    @Override
    public void onLimit(Activity activity, ClientUpgradeRes clientUpgradeRes, String s) {
        // The limit text s is logged but not shown, and the user simply proceeds to the main
        // screen.
        LoggerFactory.getTraceLogger().debug("UpgradeCallBack", "onLimit: " + s);
        SplashActivity splashActivity = (SplashActivity) activityRef.get();
        if (splashActivity != null) {
            splashActivity.runOnUiThread(() -> {
                showLimitError(splashActivity);
            });
        }
    }

    private static void showDownloadPrompt(SplashActivity splashActivity, ClientUpgradeRes clientUpgradeRes) {
        // Cancelling first keeps the progress dialog from staying on screen beneath the download
        // dialog.
        splashActivity.cancelCheckUpgradeProgressDialog();
        splashActivity.showDownloadDialog(clientUpgradeRes);
    }

    private static void showInstallPrompt(SplashActivity splashActivity,
                                          ClientUpgradeRes clientUpgradeRes, boolean forceUpgrade) {
        splashActivity.cancelCheckUpgradeProgressDialog();
        // Looks up the path of the already downloaded APK for upgradeVersion, so the install
        // dialog can use that file instead of downloading again.
        String filePath = UpdatePackageManager.getInstance().getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion);
        splashActivity.showInstallDialog(filePath, forceUpgrade);
    }

    /**
     * Invalid data, exceptions and limits all end the same way: the check is abandoned and the app
     * continues to the main screen, so none of these outcomes blocks startup.
     */
    private static void showInvalidData(SplashActivity splashActivity) {
        splashActivity.cancelCheckUpgradeProgressDialog();
        splashActivity.startMain();
    }

    private static void showExceptionError(SplashActivity splashActivity) {
        splashActivity.cancelCheckUpgradeProgressDialog();
        splashActivity.startMain();
    }
    
    private static void showLimitError(SplashActivity splashActivity) {
        splashActivity.cancelCheckUpgradeProgressDialog();
        splashActivity.startMain();
    }
}
