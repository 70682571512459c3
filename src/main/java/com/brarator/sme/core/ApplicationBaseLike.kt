/*
 * Application delegate that wires mPaaS startup. onCreate installs crash reporting and multidex,
 * initializes the app and runs a one-shot ApplicationProviderBiz. Once the framework reports init
 * finished, it sets the file cache and checks provider config flags. It then adds an RPC
 * interceptor, starts background startup work on its own thread, registers H5 providers and
 * plugins, and hooks activity lifecycle callbacks. Those callbacks feed ActivityStack, attach
 * keyboard-inset reporting to H5 activities and notify the top H5 page after pauses. Screen-state
 * changes are also forwarded to the page.
 */
package com.brarator.sme.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.WindowInsets
import androidx.multidex.MultiDex
import app.bridge.H5BridgeSender
import logging.AppLogger
import app.provider.AppCenterPresetProvider
import app.provider.CustomViewProvider
import app.provider.PublicRsaProvider
import app.provider.StartupTask
import app.screen.ScreenStateReceiver
import app.service.ServiceLocator
import app.startup.AppInitializer
import app.util.AppPreferences
import app.util.CrashReporter
import app.view.FallbackViewProvider
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.common.rpc.RpcInterceptor
import com.alipay.mobile.framework.quinoxless.QuinoxlessApplicationLike
import com.alipay.mobile.framework.service.annotation.OperationType
import com.alipay.mobile.framework.service.common.RpcService
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.provider.H5AnimatorResIdProvider
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider
import com.alipay.mobile.nebula.provider.H5ReplaceResourceProvider
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.alipay.mobile.nebulacore.ui.H5Activity
import com.brarator.sme.biz.ApplicationProviderBiz
import com.brarator.sme.biz.InterceptorRpcBiz
import com.brarator.sme.core.cache.UriFileCache
import com.brarator.sme.core.custom.TinyStartupLoadingView
import com.brarator.sme.core.plugin.H5PluginRegistrar
import com.mpaas.framework.adapter.api.MPFramework
import com.mpaas.mps.adapter.api.MPPush
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MPTinyHelper

/**
 * Custom implementation of QuinoxlessApplicationLike that manages application startup,
 * plugin registration, and lifecycle events.
 */
abstract class ApplicationBaseLike : QuinoxlessApplicationLike() {

    companion object {
        /**
         * Sends the paused event to the top H5 page unless AppPreferences.shouldSkip says this
         * activity is exempt.
         */
        private fun checkActivity(activity: Activity) {
            if (!AppPreferences.shouldSkip(activity)) {
                H5BridgeSender.sendEventToTopPage(BridgeEvents.pausedEvent(), null, null)
            }
        }

        /**
         * The shared flag is set only after StartupTask.run returns on the same thread, so a set
         * flag means the task has finished.
         */
        private fun initBackgroundTasks() {
            StartupTask().run()
            SingletonFlag.instance.getFlag().set(true)
        }
    }

    /**
     * Checks 200 ms after the pause rather than at once, on the main looper.
     */
    private fun scheduleDelayedCheck(activity: Activity) {
        Handler(Looper.getMainLooper()).postDelayed(
            { checkActivity(activity) }, 200
        )
    }

    private fun onActivityCreatedExtra(activity: Activity) {

    }

    /**
     * Only H5Activity instances get keyboard tracking; the listener sits on the content view, not
     * the decor view.
     */
    private fun setupInsetsListener(activity: Activity) {
        if (activity is H5Activity) {
            val root = activity.getWindow().getDecorView().findViewById<View>(android.R.id.content)!!
            root.setOnApplyWindowInsetsListener(ImeInsetsListener(activity))
        }
    }

    private fun registerScreenReceiver() {
        ScreenStateReceiver(getApplication()).register(ScreenStateListener())
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(getApplication())
    }

    override fun onCreate() {
        super.onCreate()
        
        CrashReporter.install(getApplication())
        MultiDex.install(application)
        AppInitializer.initialize(application)
//      用 ServiceLocator 管理 application 的生命周期
        val biz = ServiceLocator.getService(ApplicationProviderBiz::class.java)
        // The biz runs once and is then removed from ServiceLocator, so later lookups for it find
        // nothing registered.
        biz?.let {
            it.onCreate(application)
            ServiceLocator.unregisterService(ApplicationProviderBiz::class.java)
        }
    }

    /**
     * Runs after the mPaaS framework is ready. The later steps depend on its services, such as the
     * RpcService lookup.
     */
    override fun onMPaaSFrameworkInitFinished() {
        val cacheDir = application.getExternalFilesDir("fileCache")
        UriFileCache.cacheDir = cacheDir

        // Startup aborts with a RuntimeException when the three providers' configFlag values add
        // up to 0, e.g. all three 0.
        if (AppCenterPresetProvider.configFlag + PublicRsaProvider.configFlag + StartupTask.configFlag == 0) throw RuntimeException("配置错误")

        val mPRpcServiceName = RpcService::class.java.getName()
        val mPExternalService = MPFramework.getExternalService(mPRpcServiceName)
        val rpcService = mPExternalService as RpcService
        val interceptorRpcBiz = ServiceLocator.getService(InterceptorRpcBiz::class.java)
        // The interceptor from InterceptorRpcBiz is attached for the OperationType annotation, so
        // it sees RPC calls that carry that annotation.
        val interceptorRpc = interceptorRpcBiz.obtainInterceptorRpcNewInstall() as RpcInterceptor
        rpcService.addRpcInterceptor(OperationType::class.java, interceptorRpc)

        // The background tasks run concurrently with the provider registration below; nothing here
        // waits for them.
        Thread { initBackgroundTasks() }.start()

        H5Utils.setProvider(
            H5PublicRsaProvider::class.java.getName(), PublicRsaProvider()
        )
        H5Utils.setProvider(
            H5AppCenterPresetProvider::class.java.getName(), AppCenterPresetProvider()
        )
        H5Utils.setProvider(
            H5AnimatorResIdProvider::class.java.getName(), FadeAnimatorResIdProvider()
        )
        H5Utils.setProvider(
            MPH5OnKeyDownProvider::class.java.getName(), KeyDownProvider()
        )

        MPPush.init(application)

        H5Utils.setProvider(
            H5ReplaceResourceProvider::class.java.getName(), ResourceBundleProvider()
        )

        // If creating or setting CustomViewProvider throws anything, FallbackViewProvider is
        // installed instead, so startup continues.
        try {
            MPNebula.setCustomViewProvider(CustomViewProvider())
        } catch (e: Throwable) {
            MPNebula.setCustomViewProvider(FallbackViewProvider())
        }

        MPTinyHelper.getInstance()
            .setLoadingViewClass(TinyStartupLoadingView::class.java)

        H5PluginRegistrar.registerAllPlugins()

        // Registered only here, so activities created before framework init finishes never enter
        // ActivityStack.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Track all activities
                ActivityStack.register(activity)
                onActivityCreatedExtra(activity)
                setupInsetsListener(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {
                // Every pause schedules its own delayed check; rapid pauses each produce one
                // check.
                scheduleDelayedCheck(activity)
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Remove from tracking when destroyed
                ActivityStack.unregister(activity)
            }
        })

        // 加载配置
        ConfigManager.loadConfig();

        // Screen-state listening starts last, after config loading has been requested.
        registerScreenReceiver()
    }

    // Custom KeyEvent handler for H5 containers
    class KeyDownProvider : MPH5OnKeyDownProvider {
        /**
         * Reports no key as intercepted, so the container's default key handling applies.
         */
        override fun needIntercept(h5Page: H5Page?, i: Int, keyEvent: KeyEvent?): Boolean {
            // With no key reported as intercepted, the container keeps its normal key handling for
            // H5 pages.
            return false
        }

        /**
         * Always reports the key as handled.
         */
        override fun onKeyDown(h5Page: H5Page?, i: Int, keyEvent: KeyEvent?): Boolean {
            return true
        }
    }

    // Provides custom resource bundle for H5 container
    class ResourceBundleProvider : H5ReplaceResourceProvider {
        /**
         * Fixed bundle name given to the H5 container for resource replacement.
         */
        override fun getReplaceResourcesBundleName(): String {
            return "com-mpaas-nebula-adapter-mpaasnebulaadapter"
        }
    }

    // Handles keyboard visibility changes and notifies H5 if needed
    class ImeInsetsListener(private val activity: Activity) : View.OnApplyWindowInsetsListener {
        /**
         * Last seen keyboard visibility; only changes of it trigger a report, so repeated insets
         * passes with the same state send nothing.
         */
        private var imeVisible = false
        /**
         * Refreshed on every insets pass and read when the delayed report fires, so the report
         * uses the height 400 ms after the keyboard appeared.
         */
        private var insetsHeight = 0
        private val handler = Handler(Looper.getMainLooper())
        private val delayMillis = 400L
        /**
         * Kept so that hiding the keyboard can cancel a report that has not run yet.
         */
        private var pendingRunnable: Runnable? = null

        override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
            // Below API 30 the IME inset queries are unavailable, so insets pass through untouched
            // and nothing is reported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val visible = insets.isVisible(WindowInsets.Type.ime())
                val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                // For example, bottom 900 and top 0 give 900 px.
                insetsHeight = imeInsets.bottom - imeInsets.top
                if (imeVisible != visible) {
                    imeVisible = visible
                    if (visible) {
                        // Keyboard appeared
                        pendingRunnable = Runnable { reportImeHeight(this, activity) }
                        // If the keyboard hides within 400 ms, the hide branch removes this
                        // runnable and no height is sent.
                        handler.postDelayed(pendingRunnable!!, delayMillis)
                    } else {
                        // Keyboard hidden, cancel report
                        pendingRunnable?.let { handler.removeCallbacks(it) }
                        // The hide notice goes out immediately with status 0 and no height.
                        H5BridgeSender.sendDataToTopPage(
                            BridgeEvents.keyboardEvent(), JSONObject().apply {
                            put("status", 0)
                        })
                    }
                }
            }
            // Returns the insets unchanged; this listener does not consume them.
            return insets
        }
    
        companion object {
            private fun reportImeHeight(listener: ImeInsetsListener, activity: Activity) {
                // Skips the report when the height is 0 or negative at the time it runs.
                if (listener.insetsHeight > 0) {
                    H5BridgeSender.sendDataToTopPage(
                        BridgeEvents.keyboardEvent(), JSONObject().apply {
                        put("status", 1)
                        // Converts pixels to density-independent units: 900 px at density 3.0 is
                        // sent as 300.
                        put("height", (listener.insetsHeight.toFloat() / StatusBarUtils.getDensity(activity)).toInt())
                    })
                }
            }
        }
        
    }


    // Listen to screen state: unlock, off, screen on
    class ScreenStateListener : ScreenStateReceiver.Callback {
        override fun onScreenOn() {
            AppLogger.log(ApplicationBaseLike::class.simpleName, "screen onScreenOn!!")
        }

        override fun onUserPresent() {
            AppLogger.log(ApplicationBaseLike::class.simpleName, "screen onUserPresent!!")
        }

        /**
         * Only screen-off reaches the H5 page; the other two events are logged only.
         */
        override fun onScreenOff() {
            AppLogger.log(ApplicationBaseLike::class.simpleName, "screen onScreenOff!!")
            H5BridgeSender.sendEventToTopPage(
                BridgeEvents.screenOffEvent(), null, null
            )
        }
    }

}
