package com.brarator.sme.core.cache.db;

import android.text.TextUtils;

/**
 * One row of the encrypted data store: the key name (a digest once stored), the key in reversible encrypted form,
 * and the value.
 */
public class StoreModel {
    private String keyName;
    private String v;
    private String encryptKey;

    public StoreModel(String keyName, String v) {
        this.keyName = keyName;
        this.v = v;
    }

    /** A row without a key name holds nothing. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(keyName);
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
