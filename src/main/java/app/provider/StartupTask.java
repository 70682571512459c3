package app.provider;

import app.cachestore.EncryptedDataStore;

/**
 * Background startup work, run on its own thread once the framework is ready: opens the encrypted data store so
 * that the first page's data-cache calls find it ready.
 */
public class StartupTask {
    /** 1: startup work configured. */
    public static int configFlag = 1;

    public void run() {
        EncryptedDataStore.getInstance();
    }
}
