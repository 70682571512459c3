package app.provider;

import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;

/**
 * The container's public-key provider for offline-package signatures. Packages here come unsigned from the
 * gateway, so it holds no key.
 */
public class PublicRsaProvider implements H5PublicRsaProvider {
    /** 1: key provider configured. */
    public static int configFlag = 1;
}
