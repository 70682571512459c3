/*
 * Moves key/value pairs between AppDataCache and callers: the helper builds a model by looking
 * keys up in the cache, and writes a model back into it. A model holds a status flag plus a list
 * of pairs, and toJsonObject turns it into a {"status", "data"} object. Empty values are filtered
 * both when saving and when converting to JSON.
 */
package com.brarator.sme.core.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import app.cachestore.AppDataCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppDataOptionModel implements Serializable {

    private boolean status;
    private List<AppData> data;


    public List<AppData> getData() {
        return data;
    }

    public boolean isStatus() {
        return status;
    }

    public void setData(List<AppData> data) {
        this.data = data;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public static class AppData implements Serializable{
        String key;
        String value;

        public AppData(){}

        public AppData(String key,String value){
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static abstract class AppDataOptionHelper{
        /**
         * A null array gives status false with null data; otherwise every key yields one entry,
         * even when the cache has no value for it. For example, fromKeys("a","b") gives two
         * entries and status true, while calling it with no keys gives an empty list and status
         * false.
         */
        public static AppDataOptionModel fromKeys(String... keys){
            AppDataOptionModel rst = new AppDataOptionModel();
            if(null==keys){
                rst.status = false;
                return rst;
            }
            List<AppData> list = new ArrayList<>();
            AppData item;
            String value;
            for (String key : keys){
                // The cast requires every stored value to be a String; any other type throws
                // ClassCastException here.
                value = (String) AppDataCache.getCache().get(key);
                item = new AppData(key,value);
                list.add(item);
            }
            rst.data = list;
            rst.status = !list.isEmpty();
            return rst;
        }

        public static void clearAll(){
            AppDataCache.getCache().clear();
        }

        /**
         * Ignores a null array and removes each given key from the shared cache.
         */
        public static void removeKeys(String... keys){
            if(null==keys){
                return;
            }
            for (String key : keys){
                AppDataCache.getCache().remove(key);
            }
        }

        /**
         * Skips null items and pairs with an empty key or value, so an empty value never
         * overwrites or clears an existing entry.
         */
        public static void saveModel(AppDataOptionModel data){
            if(null==data || null==data.data){
                return;
            }
            for (AppData item : data.data){
                if(null==item){
                    continue;
                }
                if(TextUtils.isEmpty(item.key) || TextUtils.isEmpty(item.value)){
                    continue;
                }
                AppDataCache.getCache().put(item.key,item.value);
            }
        }

        /**
         * Wraps the entries in a model so they go through the same filtering as saveModel.
         */
        public static void saveEntries(AppData... data){
            AppDataOptionModel model = new AppDataOptionModel();
            model.setData(Arrays.asList(data));
            saveModel(model);
        }

    }

    /**
     * Pairs with an empty value are left out of "data". For example, entries a="1" and b=null give
     * {"status":true,"data":{"a":"1"}}; status is copied as it is, even when "data" ends up empty.
     */
    public JSONObject toJsonObject(){
        JSONObject rst = new JSONObject();
        rst.put("status",status);
        JSONObject dataJsonObject = new JSONObject();
        if(null!=data){
            for (AppData item : data){
                if(TextUtils.isEmpty(item.value)){
                    continue;
                }
                dataJsonObject.put(item.key,item.value);
            }
        }
        rst.put("data",dataJsonObject);
        return rst;
    }
}
