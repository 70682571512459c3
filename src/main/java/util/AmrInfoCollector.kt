package util

import com.alipay.mobile.nebulaappcenter.app.H5NebulaDBService

/** The installed offline packages (amr), one entry per app: id, version and where it is installed. */
class AmrInfoCollector {
    class AmrInfo(
        @JvmField var appId: String?,
        @JvmField var version: String?,
        @JvmField var installPath: String?,
        @JvmField var packageUrl: String?
    )

    fun collect(): List<AmrInfo> {
        val db = H5NebulaDBService.getInstance()
        return db.installedApp.map { (appId, version) ->
            AmrInfo(appId, version, db.getInstallDir(appId, version)?.absolutePath,
                db.getAppInfo(appId, version)?.package_url)
        }
    }
}
