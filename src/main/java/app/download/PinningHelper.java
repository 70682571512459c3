/*
 * Applies trust in bundled .cer assets to a client builder, logging rather than throwing on
 * failure.
 */
package app.download;

import logging.ErrorLogger;

import okhttp3.OkHttpClient;

public abstract class PinningHelper  {

    public static void applyPinning(OkHttpClient.Builder builder) {
        try {
            SslHelper.installAssetCertificates(builder);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
