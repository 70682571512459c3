/*
 * Runs the app's launch sequence. After asking for the task-listing permission, it either brings
 * an already running H5 container task to the front and finishes, or runs a root check, an
 * optional upgrade check and a resource update before opening the pre-login H5 page. Control goes
 * from onCreate to hasPermission to dostart, then to checkVisionAndStartMain or startMain.
 * startMain leads through forceUpdatingSours to finishUpdate or failFinishUpdate, and both
 * outcomes end in startApplication and openPage. mCheckUpgradeProgressDialog is created only by
 * initView inside dostart, so the show and cancel methods for it need dostart to have run first.
 * When the H5 home start completes, startH5HomeAppOnFinishCallback starts the shield scan,
 * preloads launch content and later asks for notification permission.
 */
package com.brarator.sme.act;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.cachestore.AppDataCache;
import dialog.RootTipDialogBuilder;
import launch.LaunchHelper;
import app.service.ServiceLocator;
import logging.AppLogger;
import logging.ErrorLogger;
import app.util.AppPreferences;
import app.upgrade.UpgradeCallbackHandler;

import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ActivityApplication;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.brarator.sme.biz.RootProviderBiz;
import com.brarator.sme.core.AppHomeActivity;
import com.brarator.sme.core.pm.PermissionComponentKt;
import com.brarator.sme.mobile.sme_home.R;
import com.brarator.sme.update.CNCBIUpdateView;
import com.brarator.sme.update.UpdateManager;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mpaasadapter.api.upgrade.MPUpgrade;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;
import com.calveria.shield.ShieldManager2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends AppHomeActivity {

    /**
     * Matched as a substring of each running task's base activity in letApptoFront; it names the
     * same class as the imported H5Activity.
     */
    private static final String TARGET_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";
    private ProgressDialog mCheckUpgradeProgressDialog; // 升级检查提示条
    private Dialog mDownloadDialog; // 升级提示对话框
    /**
     * Created lazily by the first progress event in forceUpdatingSours; until then
     * updatingProgress and the reset to 0 leave it untouched.
     */
    private CNCBIUpdateView updateView;

    /**
     * A single upgrade client is shared by the fast check, the full check and the callback
     * registered in dostart.
     */
    private final MPUpgrade mMPUpgrade = new MPUpgrade();
    final String TAG = SplashActivity.class.getSimpleName();
    public static boolean finishFlag = false;

    /**
     * fastCheckHasNewVersion runs on a new thread so the check stays off the UI thread, then the
     * result is handled back on the UI thread. Only HAS_NEW_VERSION starts the full upgrade check;
     * any other flag goes straight to startMain.
     */
    private void checkVisionAndStartMain() {
        new Thread(()->{
            int flag = mMPUpgrade.fastCheckHasNewVersion();
            runOnUiThread(()-> {
                if (flag == UpgradeConstants.HAS_NEW_VERSION) {
                    mMPUpgrade.setIntervalTime(-1);
                    mMPUpgrade.checkNewVersion(this);
                } else {
                    startMain();
                }
            });
        }).start();
    }

    /**
     * The upgrade callback and check dialog are set up before any check can need them. A positive
     * root check stops start-up at the tip; otherwise the version check is skipped when
     * AppPreferences says so and startMain runs directly.
     */
    private void dostart() {
        mMPUpgrade.setUpgradeCallback(new UpgradeCallbackHandler(this));
        initView();
        RootProviderBiz rootProviderBiz = ServiceLocator.getService(RootProviderBiz.class);
        if (rootProviderBiz != null && rootProviderBiz.check()) {
            // The root service is unregistered before the tip appears; the tip's button finishes
            // the activity, so neither upgrade nor page start follows.
            ServiceLocator.unregisterService(RootProviderBiz.class);
            // rootcheck failed
            runOnUiThread(this::showRootTip);
            return;
        }
        if (!AppPreferences.shouldCheckVersion(this)) {
            startMain();
            return;
        }
        checkVisionAndStartMain();
    }

    /**
     * Reached when the resource update fails: the bar is pushed to 100 and updatingSours runs,
     * which also ends in startApplication, so a failed update still opens the page.
     */
    private void failFinishUpdate() {
        updatingProgress(100);
        updatingSours();
    }

    /**
     * Preloads launch content against the micro-application framework's current top activity; any
     * exception on the way, including from an absent top application, is swallowed so the start-up
     * callback carries on.
     */
    private void finishLoadLunch() {
        try {
            Activity activity = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().getTopActivity();
            LaunchHelper.preload(activity);
        }catch (Exception error) {
            // ignore exception
        }
    }

    /**
     * Both the success and the failure path end here, and each opens the page on the UI thread
     * through startApplication.
     */
    private void finishUpdate(boolean downResult) {
        runOnUiThread(this::startApplication);
    }

    /**
     * Starts UpdateManager's update on the main thread and relays progress to the update view.
     * With refresh false an existing view is reset to 0 first; startMain passes true, so no reset
     * happens on that path. onFinish waits 500 ms on the main looper, records the result, then
     * takes the success or failure path.
     */
    private void forceUpdatingSours(final boolean refresh) {
        UpdateManager.runOnMainThread(() -> {
            if (!refresh && updateView != null) updateView.setProgressNum(0, Boolean.valueOf(false));
            UpdateManager.getInstance().startUpdate(new UpdateManager.UpdateListener() {
                private void updateProgressView(float mProgress) {
                    // The view is added to this activity only when the first progress event with
                    // updating true arrives.
                    if (updateView == null) updateView = (CNCBIUpdateView) CNCBIUpdateView.addsubview((Activity) SplashActivity.this);
                    updatingProgress(mProgress);
                }

                @Override
                public void onFinish(Boolean isSuccess) {
                    (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UpdateManager.recordUpdateResult(SplashActivity.this, isSuccess);
                            if (isSuccess) {
                                SplashActivity.this.finishUpdate(true);
                            } else {
                                SplashActivity.this.failFinishUpdate();
                            }
                        }
                    }, 500L);
                }

                @Override
                public void onProgress(float mProgress, boolean updating) {
                    // Events with updating false are ignored, so the view never appears if no
                    // update work is reported.
                    if (updating) SplashActivity.this.runOnUiThread(() -> updateProgressView(mProgress));
                }
            });
        });
    }

    /**
     * If an H5Activity task is already running, that task is brought to the front and this splash
     * finishes instead of repeating start-up; otherwise dostart runs.
     */
    private void hasPermission() {
        try {
            // never runs; keeps the ClassNotFoundException handler below valid
            if (false) {
                throw (ClassNotFoundException) null;
            }
            int flag = H5Activity.FILE_CHOOSER_REQUEST_CODE;
            if (isExistActivity(H5Activity.class)) {
                letApptoFront();
                finish();
            } else {
                dostart();
            }
        } catch (ClassNotFoundException ex) {
            ErrorLogger.log(ex);
            dostart();
        }
    }

    /**
     * Must run before showCheckUpgradeProgressDialog or cancelCheckUpgradeProgressDialog, since
     * both use this field directly.
     */
    private void initView() {
        mCheckUpgradeProgressDialog = new ProgressDialog(this);
        mCheckUpgradeProgressDialog.setMessage(this.getResources().getString(R.string.update_checking_tip));
        mCheckUpgradeProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Linear scan of installed packages for an exact package-name match; a null or empty list
     * gives false.
     */
    public static boolean isApplicationAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (packageName.equals(pinfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when the class resolves to an activity and is the base activity of one of up to 10
     * tasks from getRunningTasks; since API 21 that call lists only the caller's own tasks, which
     * covers this app's H5 task.
     */
    private boolean isExistActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        ComponentName componentName = intent.resolveActivity(this.getPackageManager());
        boolean isExist = false;
        if (componentName != null) {
            ActivityManager am = (ActivityManager) this.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
            ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) taskInfo.get(0);
            int length = ((ActivityManager.RunningTaskInfo) taskInfo.get(0)).numActivities;
            Iterator runningTaskInfoIterator = taskInfo.iterator();

            while (runningTaskInfoIterator.hasNext()) {
                ActivityManager.RunningTaskInfo tmpTask = (ActivityManager.RunningTaskInfo) runningTaskInfoIterator.next();
                if (tmpTask.baseActivity.equals(componentName)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Integer.MAX_VALUE lets no task be cut off, and every task whose base activity's short string
     * contains TARGET_ACTIVITY is moved forward; flag 1 is ActivityManager.MOVE_TASK_WITH_HOME.
     */
    private void letApptoFront() {
        ActivityManager am = (ActivityManager) this.getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2147483647);

        for (int i = 0; i < taskInfo.size(); ++i) {
            if (taskInfo.get(i).baseActivity.toShortString().indexOf(TARGET_ACTIVITY) > -1) {
                am.moveTaskToFront(taskInfo.get(i).id, 1);
            }
        }
    }

    /**
     * After 2000 ms on the calling thread's looper, the framework's top activity asks for
     * POST_NOTIFICATIONS, which exists only from API 33; 6000 is the request code returned with
     * the permission result. Exceptions are ignored.
     */
    private void requestPush() {
        new Handler().postDelayed(() -> {
            try {
                ActivityApplication app = LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication();
                Activity activity = null;
                if (app != null)
                    activity = app.getTopActivity();
                if (activity != null && Build.VERSION.SDK_INT >= 33)
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 6000);
            }catch (Exception error) {
                // ignore exception
            }
        }, 2000L);
    }

    /**
     * A non-cancelable tip whose positive button finishes the activity, so start-up cannot go past
     * the splash from here.
     */
    private void showRootTip() {
        RootTipDialogBuilder builder = new RootTipDialogBuilder(this);
        builder.setPositiveText(R.string.common_ok);
        builder.setCancelable(false);
        builder.setMessage(R.string.root_tip_message);
        builder.setOnPositiveClick(view -> this.finish());
        builder.show();
    }

    /**
     * Starts ShieldManager2's malware scan, then its init, in that order.
     */
    public static void startShield(Context context, boolean init) {
        ShieldManager2.startMalwareScan(context);
        ShieldManager2.init(context);
    }

    /**
     * Rounds, clamps to 0..100 and shows the value as an int on the main thread. Example: 37.6
     * rounds to 38 and stays 38; 120.2 becomes 100; -3 becomes 0.
     */
    private void updatingProgress(final float mProgress) {
        UpdateManager.runOnMainThread(() -> {
            float progress = Math.max(Math.min(Math.round(mProgress), 100.0F), 0.0F);
            if (updateView != null) updateView.setProgressNum((int) progress, Boolean.valueOf(true));
        });
    }

    /**
     * MPNebula.updateAllApp is started and finishUpdate(false) follows at once without waiting for
     * its result; the callback only runs the default onResult.
     */
    private void updatingSours() {
        MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean isSuccess, boolean isLocalFile, String errorMsg) {
                super.onResult(isSuccess, isLocalFile, errorMsg);
            }
        });
        finishUpdate(false);
    }

    public void cancelCheckUpgradeProgressDialog() {
        mCheckUpgradeProgressDialog.cancel();
    }

    public void cancelDownloadProgressDialog() {
    }

    /**
     * For the two listed brands, a store-specific URI is opened only through a resolved activity
     * whose package equals that store's package. For other brands packageName stays empty, no
     * resolved package can equal it, and the method falls back to goToInmotion. It does the same
     * when no match is found or anything throws.
     */
    public void goToAppMarket(Context context) {
        try {
            String marketUrlPrefix;
            String uriStr;
            String packageName = "";
            // Upper-casing makes the brand comparison independent of case.
            String brand = Build.BRAND.toUpperCase();
            if ("HUAWEI".equals(brand) || "HONOR".equals(brand)) {
                marketUrlPrefix = "appmarket://details?id=";
                packageName = "com.huawei.appmarket";
                uriStr = marketUrlPrefix + "com.brarator.inmotion";
            } else {
                uriStr = "market://details?id=" + "com.brarator.inmotion";
            }
            Uri uri = Uri.parse(uriStr);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager manager = context.getPackageManager();

            List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
            if ((infos != null) && (infos.size() > 0)) {
                for (int i = 0; i < infos.size(); i++) {
                    ResolveInfo info = infos.get(i);
                    String target = info.activityInfo.packageName;
                    if (target.toLowerCase().equals(packageName)) {
                        Intent in = new Intent("android.intent.action.VIEW", uri);
                        in.setComponent(new ComponentName(target, info.activityInfo.name));
                        context.startActivity(in);
                        return;
                    }
                }
            }
            goToInmotion(this);
        } catch (Exception e) {
            goToInmotion(this);
        }
    }

    /**
     * Opens the download web page in a browser as a new task; if nothing can handle it the
     * exception is swallowed and nothing happens.
     */
    public void goToInmotion(Context context) {
        try {
            Uri uri = Uri.parse("https://www.bank.example/personal/e-banking/inmotion/sc/biadu_apk.html");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
        }

    }

    public void onClick(View v) {
    }

    /**
     * Marks the splash as shown and reports launch time before the layout is set, then asks for
     * GET_TASKS. hasPermission runs from the callback whatever the grant result, and the lambda
     * returns null to satisfy the Kotlin callback's Unit result.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LaunchHelper.setSplashShown(true);
        MPLogger.reportLaunchTime(this);
        setContentView(R.layout.activity_splash);
        PermissionComponentKt.requestPermission(this, Manifest.permission.GET_TASKS, (granted) -> {
            hasPermission();
            return null;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the pre-login page URL with the saved language as a query parameter, e.g. lang "en"
     * gives /shared/shared_pre_login/index/index.html?lang=en. It then starts H5 app "10000001"
     * with an empty Bundle and 2000L as the last argument.
     */
    public void openPage() {
        String flag = AppDataCache.getInstance().getValue2("firstOpen");
        AppLogger.info(TAG, "isfirst open -->"+flag);
        String url;
        String lang = AppPreferences.getLanguage((Context)this);
        AppLogger.info(TAG, String.format("lang=%s", AppPreferences.getLanguage((Context)this)));
        if ("false".equalsIgnoreCase(flag)) {
            url = String.format("%s?lang=%s", "/shared/shared_pre_login/index/index.html", lang);
        }else{
            url = String.format("%s?lang=%s", "/shared/shared_pre_login/index/index.html", lang);
        }
        startH5HomeApp("10000001", url, new Bundle(), 2000L);
    }

    public void showCheckUpgradeProgressDialog() {
        mCheckUpgradeProgressDialog.show();
    }

    /**
     * A resultStatus of 206 marks a forced upgrade: the dialog cannot be cancelled and no cancel,
     * close or dismiss handlers are attached, so only the upgrade button acts. For an optional
     * upgrade, cancel or close dismisses the dialog and the dismiss listener continues to
     * startMain.
     */
    public void showDownloadDialog(ClientUpgradeRes response) {
        final boolean isForce = response.resultStatus.intValue() == 206;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.upgrade_dialog_layout, null);
        Button noBtn = dialogView.findViewById(R.id.now_upgrade);
        Button cancelBtn = dialogView.findViewById(R.id.cancel_upgrade);
        View centerDivide = dialogView.findViewById(R.id.center_divide);
        View closeIcon = dialogView.findViewById(R.id.img_close);
        AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setView(dialogView).setCancelable(!isForce);
        if (!isForce) {
            cancelBtn.setVisibility(View.VISIBLE);
            centerDivide.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.VISIBLE);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDownloadDialog.cancel();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mDownloadDialog.cancel();
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SplashActivity.this.startMain();
                }
            });
        }
        mDownloadDialog = builder.create();
        Window window = mDownloadDialog.getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // shows, anchored at the bottom of the screen.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
        }

        mDownloadDialog.show();
        // Prefers the Play store listing for this app's own package when isGoogleAvilible confirms
        // the store. If no activity resolves, the intent is still started and a failure shows a
        // long toast (duration 1). Without that store it falls back to goToAppMarket.
        noBtn.setOnClickListener(arg0 -> {
            Intent intent = new Intent("android.intent.action.VIEW");
            ComponentName componentName;
            if (isGoogleAvilible(this, "com.android.vending")) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + this.getApplication().getPackageName()));
                componentName = intent.resolveActivity(this.getPackageManager());
                if (componentName != null) {
                    startActivity(intent);
                } else {
                    try {
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(this, "open failed", 1).show();
                    }
                }
            } else {
                this.goToAppMarket(this);
            }

        });
    }

    /**
     * Loads the label of every installed package. A package-name match also needs a label starting
     * with "Google Play" and an application class other than the one named below; a match with
     * that class is skipped and the scan continues.
     */
    public static boolean isGoogleAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            store:
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                ApplicationInfo appInfo = pinfo.get(i).applicationInfo;
                String applicationName =
                        (String) appInfo.loadLabel(packageManager);
                if (packageName.equals(pn)) {
                    if (!TextUtils.isEmpty(applicationName) && applicationName.startsWith("Google Play")) {
                        if (appInfo.className.equalsIgnoreCase("com.google.android.finsky.application.headlessimpl.HeadlessProdApplication")){
                            continue store;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void showDownloadProgressDialog() {
    }

    /**
     * A forced upgrade gets no negative button and cannot be cancelled, so installing the APK at
     * apkPath is the only action. A non-forced cancel closes the dialog and continues to
     * startMain.
     */
    public void showInstallDialog(final String apkPath, final boolean isForceUpgrade) {
        AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setTitle("安装新版本")
                .setMessage("本地下载路径: " + apkPath)
                .setCancelable(!isForceUpgrade)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateUtils.installApk(apkPath);
                    }
                });
        if (!isForceUpgrade) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    SplashActivity.this.startMain();
                }
            });
        }
        builder.create().show();
    }

    public void startApplication() {
        this.openPage();
    }

    /**
     * Runs after the H5 home start completes: shield first, then launch preload, then the delayed
     * notification request.
     */
    @Override
    protected void startH5HomeAppOnFinishCallback() {
        startShield(this.getBaseContext(), true);
        finishLoadLunch();
        requestPush();
    }

    /**
     * Starts the resource update without the progress reset (refresh true); the page opens only
     * once that update reports its finish.
     */
    public void startMain() {
        HashMap config = new HashMap();
        this.forceUpdatingSours(true);
    }

    public void updateDownloadProgressDialog(int progress) {
    }
}
