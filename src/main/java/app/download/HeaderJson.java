/*
 * Turns a JSON object string into OkHttp headers: jsonToMap copies each key and its string value
 * into a HashMap, and parseHeaders passes that map to Headers.of, or an empty map when parsing
 * failed.
 */
package app.download;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;

import org.json.JSONObject;

import logging.ErrorLogger;

public abstract class HeaderJson {

    /**
     * Headers.of receives the map from jsonToMap, or an empty map when the JSON is invalid.
     */
    public static Headers parseHeaders(String json){
        Map map = jsonToMap(json);
        return Headers.of(map == null ? new HashMap<String, String>() : map);
    }

    public static Map jsonToMap(String json){
        Map<String, String> map = null;
        try{
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keysItr = jsonObject.keys();
            map = new HashMap<String, String>();
            while(keysItr.hasNext()) {
                String key = keysItr.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }catch (Exception e){
            ErrorLogger.log(e);
            // Any exception discards entries already copied, so one bad value yields null rather
            // than a partial map.
            map = null;
        }
        return map;
    }
}
