package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device and app facts for request headers. Every value is non-null.
 */
public class DeviceInfoProvider {

    /** The device's Android ID, or "unknown". */
    public String getUserAgentId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "unknown" : id;
    }

    public String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public String getBrand() {
        return String.valueOf(Build.BRAND);
    }

    public String getDeviceModel() {
        return String.valueOf(Build.MODEL);
    }

    public String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getModel() {
        return getDeviceModel();
    }

    /** A name-based UUID of the Android ID: stable for this device and app signing key. */
    public String getUuid(Context context) {
        return UUID.nameUUIDFromBytes(getUserAgentId(context).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
