/*
 * Wraps the EncryptedDataStore singleton so that callers get no checked exceptions: failures are
 * logged and shown only as a status flag or a null value. query forces the status to true whenever
 * the store call returns, and to false when it throws. getValue2 reads the first entry for one
 * code, and put wraps a single key/value pair as a one-item model before saving it. No method here
 * reads or writes the static map that getCache returns.
 */
package app.cachestore;

import logging.ErrorLogger;

import com.brarator.sme.core.cache.AppDataOptionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用配置数据工具类
 */
public class AppDataCache {

    private static final ConcurrentHashMap cache = new ConcurrentHashMap();

    private AppDataCache() {
    }

    private static AppDataCache instance = null;

    public static Map getCache() {
        return cache;
    }

    /**
     * Creates the instance lazily under the class lock; the second null check stops two threads
     * that both saw null from building two instances.
     */
    public static AppDataCache getInstance() {
        if (AppDataCache.instance == null) {
            synchronized (AppDataCache.class) {
                if (AppDataCache.instance == null) {
                    AppDataCache.instance = new AppDataCache();
                }
            }

        }
        return AppDataCache.instance;
    }


    /**
     * Status becomes true whenever the store returns, even when the store set it false for no
     * matching rows, so a missing key gives empty data with status true; if the store throws, info
     * is still the fresh empty model and gets status false.
     */
    public AppDataOptionModel query(String... key) {
        AppDataOptionModel info = new AppDataOptionModel();
        try {
            info = EncryptedDataStore.getInstance().query(key);
            info.setStatus(true);
            return info;

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        info.setStatus(false);
        return info;
    }

    /**
     * Unlike query, this keeps the store's own status, so a key with no stored row returns null;
     * any exception also returns null and is not logged.
     */
    public String getValue2(String code) {
        try {
            AppDataOptionModel info = EncryptedDataStore.getInstance().query(code);
            if (info.isStatus() && info.getData() != null && !info.getData().isEmpty()) {
                AppDataOptionModel.AppData appData = (AppDataOptionModel.AppData) info.getData().get(0);
                return appData.getValue();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Errors here, as in save and put, are logged and swallowed, so callers cannot tell whether
     * the store changed.
     */
    public void delete(String... key) {
        try {
            EncryptedDataStore.getInstance().delete(key);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void save(AppDataOptionModel info) {
        try {
            EncryptedDataStore.getInstance().save(info);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Builds a one-entry data list; the store digests the key and encrypts the value while saving.
     */
    public void put(String key, String value) {
        AppDataOptionModel model = new AppDataOptionModel();
        List<AppDataOptionModel.AppData> list = new ArrayList<>();
        list.add(new AppDataOptionModel.AppData(key, value));
        model.setData(list);

        try {
            EncryptedDataStore.getInstance().save(model);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
