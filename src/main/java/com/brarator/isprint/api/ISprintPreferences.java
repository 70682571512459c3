/*
 * Stores per-user account records in the private SharedPreferences file "sme_isprint_shared". The
 * key "user_ids" holds a set of user ids acting as an index. Each user id is itself a key whose
 * value is that account's JSON, so readers walk the index and then load each JSON string. Public
 * methods are synchronized on the instance, and syncAction lets a caller run several of them as
 * one locked unit. Both the instance and the SharedPreferences handle sit behind soft references
 * and are recreated on demand, so all lasting state lives in the file.
 */
package com.brarator.isprint.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArraySet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ISprintPreferences {
    private SoftReference<SharedPreferences> preferences;

    final private String user_ids_key = "user_ids";

    private static SoftReference<ISprintPreferences> install;

    private SharedPreferences sharedPreferences(Context context) {
        // Re-fetches the preferences when the soft reference was never set or has been cleared by
        // the garbage collector; only in that case is the context used.
        if (this.preferences == null || this.preferences.get() == null) {
            this.preferences = new SoftReference<>(
                    context.getSharedPreferences("sme_isprint_shared", Context.MODE_PRIVATE));
        }
        return this.preferences.get();
    }

    /**
     * Runs the action holding this instance's lock; Java locks are reentrant, so the action can
     * call the synchronized methods without deadlocking.
     */
    public synchronized void syncAction(SyncAction action) {
        action.run(this);
    }

    public synchronized List<AccountItem> getSnCodeAccountItems(Context context) {
        List<AccountItem> items = new ArrayList<>();
        Set<String> array = getArray(context, user_ids_key);
        // Ids whose JSON is absent (read as empty) are skipped, as are accounts without a serial
        // number; the order follows HashSet iteration, so it is not stable.
        for (String uid : array) {
            String j = getSimple(context, uid);
            if (TextUtils.isEmpty(j)) continue;
            AccountItem item = new AccountItem();
            item.parseJSON(j);

            if (!TextUtils.isEmpty(item.serialNum)) {
                items.add(item);
            }

        }
        return items;
    }

    public synchronized void removeAccountItem(Context context, String userId) {
        Set<String> array = getArray(context, user_ids_key);
        // The index entry and the JSON record are removed only when the id is indexed; an
        // unindexed id leaves any stored JSON untouched.
        if (array.contains(userId)) {
            array.remove(userId);
            saveArray(context, user_ids_key, array);
            remove(context, userId);
        }
    }

    public synchronized void saveAccountItem(Context context, AccountItem item) {
        Set<String> array = getArray(context, user_ids_key);
        // The id joins the index once, then the JSON is always overwritten, so saving the same
        // userId twice updates one record rather than duplicating it.
        if (!array.contains(item.userId)) {
            array.add(item.userId);
            saveArray(context, user_ids_key, array);
        }
        saveSimple(context, item.userId, item.toJSON());
    }

    public synchronized AccountItem getAccountItem(Context context, String userId) {
        String j = getSimple(context, userId);
        // getSimple returns an empty string for an absent key, which maps to null here.
        if (TextUtils.isEmpty(j)) {
            return null;
        } else {
            AccountItem item = new AccountItem();
            item.parseJSON(j);
            return item;
        }
    }

    private synchronized Set<String> getArray(Context context, String key) {
        SharedPreferences sharedPreferences = sharedPreferences(context);
        // Copy, since the set returned by SharedPreferences must not be modified.
        return new HashSet<>(sharedPreferences.getStringSet(key, new ArraySet<>()));
    }

    private synchronized void saveArray(Context context, String key, Set<String> array) {
        SharedPreferences sharedPreferences = sharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(key, array);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process sees the new set.
        editor.apply();
    }

    private synchronized String getSimple(Context context, String key) {
        SharedPreferences sharedPreferences = sharedPreferences(context);
        return sharedPreferences.getString(key, "");
    }

    private synchronized void saveSimple(Context context, String key, String value) {
        SharedPreferences sharedPreferences = sharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private synchronized void remove(Context context, String key) {
        SharedPreferences sharedPreferences = sharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public static synchronized ISprintPreferences getInstall() {
        ISprintPreferences preference = install == null ? null : install.get();
        if (preference == null) {
            // Assigning inside the constructor call makes the returned instance the same one the
            // new soft reference holds.
            install = new SoftReference<>(preference = new ISprintPreferences());
        }
        return preference;
    }

    public interface SyncAction {
        void run(ISprintPreferences preferences);
    }

    public static class AccountItem {
        public String userId;
        public String serialNum;
        public String companyName;
        public String orgId;
        public int isOpenBiometricAuthentication;
        public int isOpenPin;

        public AccountItem setCompanyName(String companyName) {
            this.companyName = companyName;
            return this;
        }

        public AccountItem setIsOpenBiometricAuthentication(int isOpenBiometricAuthentication) {
            this.isOpenBiometricAuthentication = isOpenBiometricAuthentication;
            return this;
        }

        public AccountItem setIsOpenPin(int isOpenPin) {
            this.isOpenPin = isOpenPin;
            return this;
        }

        public AccountItem setOrgId(String orgId) {
            this.orgId = orgId;
            return this;
        }

        public AccountItem setSerialNum(String serialNum) {
            this.serialNum = serialNum;
            return this;
        }

        public AccountItem setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Writes all six fields; parseJSON reads the same keys back.
         */
        String toJSON() {
            JSONObject json = new JSONObject();
            json.put("userId", this.userId);
            json.put("serialNum", this.serialNum);
            json.put("isOpenBiometricAuthentication", this.isOpenBiometricAuthentication);
            json.put("isOpenPin", this.isOpenPin);
            json.put("orgId", this.orgId);
            json.put("companyName", this.companyName);
            return json.toJSONString();
        }

        void parseJSON(String j) {
            JSONObject json = JSON.parseObject(j);
            this.userId = json.getString("userId");
            this.serialNum = json.getString("serialNum");
            // getInteger gives null for an absent key and unboxing that into int throws, so stored
            // JSON must contain both integer keys, which toJSON always writes.
            this.isOpenBiometricAuthentication = json.getInteger("isOpenBiometricAuthentication");
            this.isOpenPin = json.getInteger("isOpenPin");
            this.orgId = json.getString("orgId");
            this.companyName = json.getString("companyName");
        }

        /**
         * Like toJSON but without isOpenPin, and returned as a JSONObject rather than a string.
         */
        public JSONObject toJsJSON() {
            JSONObject json = new JSONObject();
            json.put("userId", this.userId);
            json.put("serialNum", this.serialNum);
            json.put("isOpenBiometricAuthentication", this.isOpenBiometricAuthentication);
            json.put("orgId", this.orgId);
            json.put("companyName", this.companyName);
            return json;
        }

        public JSONObject toJsSnJSON() {
            JSONObject json = new JSONObject();
            json.put("serialNum", this.serialNum);
            return json;
        }
    }
}
