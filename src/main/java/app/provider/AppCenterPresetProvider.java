package app.provider;

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

/**
 * The container's preset offline packages. None ship with the app: every package comes from the gateway's list.
 */
public class AppCenterPresetProvider implements H5AppCenterPresetProvider {
    /** 1: preset provider configured. */
    public static int configFlag = 1;
}
