/*
 * Persists key/value option data through a StoreDao, where each row holds a digest of the key for
 * lookup, an encrypted copy of the key for reading back, and the encrypted value. save turns each
 * AppData entry into a StoreModel, runs encryptModel on it and hands the array to the DAO. query
 * and delete digest the caller's keys the same way, so they match the stored digests, and query
 * runs decryptModel on each row to rebuild readable pairs. Encryption, decryption and digests all
 * come from AppPreferences, and one shared instance is built from the launcher's base context.
 */
package app.cachestore;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.brarator.sme.core.cache.AppDataOptionModel;
import com.brarator.sme.core.cache.db.StoreModel;

import app.util.AppPreferences;
import storage.StoreDao;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 安全数据存储
 */
public class EncryptedDataStore {

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so a single store is created without explicit locking.
     */
    private abstract static class SingletonHolder {
        static final EncryptedDataStore instance = new EncryptedDataStore(
                LauncherApplicationAgent.getInstance().getBaseContext());
    }

    public static EncryptedDataStore getInstance() {
        return SingletonHolder.instance;
    }

    StoreDao store;
    Context context;
    static Map cacheMap = new ConcurrentHashMap();

    private EncryptedDataStore(Context context) {
        store = new StoreDao(context);
        this.context = context;
    }

    /***
     * 解密存储model
     */
    private void decryptModel(StoreModel model) {
        // Rows the model reports as empty are left untouched.
        if (model == null || model.isEmpty()) {
            return;
        }

        // After saving, keyName holds only the digest, so the readable key must come from the
        // encrypted copy.
        String encryptKey = model.getEncryptKey();
        String encryptValue = model.getV();
        try {
            // Both values are decrypted before either setter runs; a failure throws, so no model
            // is returned with its digest key name and encrypted value. A null value stays null.
            String decryptKey = AppPreferences.decrypt(encryptKey);
            String decryptValue = encryptValue == null ? null : AppPreferences.decrypt(encryptValue);
            model.setKeyName(decryptKey);
            model.setV(decryptValue);
        } catch (Exception e) {
            throw new IllegalStateException("decrypt failed", e);
        }
    }

    /***
     * 加密存储model对象
     */
    private void encryptModel(StoreModel model) {
        if (model == null || model.isEmpty()) {
            return;
        }
        // Both originals are read first, because the setters below overwrite keyName and v in
        // place.
        String key = model.getKeyName();
        String value = model.getV();

        try {
            String encryptKey = AppPreferences.encrypt(key);
            model.setEncryptKey(encryptKey);
            // The digest is taken over the UTF-8 bytes of the plain key; query and delete must
            // digest the same way, or lookups would not match.
            String digestKey = AppPreferences.digest(
                    key.getBytes(StandardCharsets.UTF_8));
            model.setKeyName(digestKey);
            // A null value is stored as null rather than being encrypted.
            String encryptValue = value == null ? null : AppPreferences.encrypt(value);
            model.setV(encryptValue);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /***
     * 访问特定key的option data
     */
    public AppDataOptionModel query(String... key)
            throws NoSuchAlgorithmException, SQLException
    {
        AppDataOptionModel info = new AppDataOptionModel();
        List<AppDataOptionModel.AppData> value = new ArrayList<AppDataOptionModel.AppData>();
        String[] digestKey = null;

        // A null or empty key array leaves digestKey null for the DAO; an individual null or empty
        // key becomes a null entry instead of being digested.
        if (key != null && key.length > 0) {
            digestKey = new String[key.length];
            for (int i = 0; i < digestKey.length; i++) {
                digestKey[i] = TextUtils.isEmpty(key[i]) ? null : AppPreferences
                        .digest(key[i].getBytes(StandardCharsets.UTF_8));
            }
        }

        List<StoreModel> models = store.query(digestKey);
        for (StoreModel model : models) {
            if (model.isEmpty()) {
                continue;
            }

            // Decrypts in place, so getKeyName and getV below return plain text.
            decryptModel(model);
            value.add(new AppDataOptionModel.AppData(model.getKeyName(), model.getV()));
        }
        info.setData(value);
        // XOR with true is negation: the status is true only when at least one row was decoded.
        info.setStatus(value.isEmpty() ^ true);

        return info;
    }

    /***
     * 删除option data
     */
    public void delete(String... key)
            throws NoSuchAlgorithmException, SQLException
    {
        // With no keys, nothing is digested and the DAO is not called.
        if (key == null || key.length == 0) {
            return;
        }

        String[] digestKey = new String[key.length];
        for (int i = 0; i < digestKey.length; i++) {
            digestKey[i] = TextUtils.isEmpty(key[i]) ? null : AppPreferences
                    .digest(key[i].getBytes(StandardCharsets.UTF_8));
        }

        store.delete(digestKey);
    }

    /***
     * 存储option data
     */
    public void save(AppDataOptionModel model)
            throws SQLException {
        if (model == null || model.getData() == null) {
            return;
        }

        int size = model.getData().size();
        // The array keeps one slot per data entry, so a skipped entry leaves null at its index;
        // for data [a→1, empty, b→2] the DAO receives [enc(a), null, enc(b)].
        StoreModel[] models = new StoreModel[size];
        AppDataOptionModel.AppData data;
        StoreModel temp;
        for (int i = 0; i < size; i++) {
            // The data list is raw, so each item is cast to AppData.
            data = (AppDataOptionModel.AppData) model.getData().get(i);
            temp = new StoreModel(data.getKey(), data.getValue());
            if (temp.isEmpty()) {
                continue;
            }

            encryptModel(temp);
            models[i] = temp;
        }

        store.save(models);
    }
}
