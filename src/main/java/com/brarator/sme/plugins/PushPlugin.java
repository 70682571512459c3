/*
 * Exposes five push-related bridge actions and supplies a new PushEventPlugin from h5Class as
 * their handler object. Also records the last tapped notification. saveNotificationClickParams
 * reads the "url" field from the extras JSON and turns that URL's query string into a JSON map
 * with getQueryParams. It then stores the click both in the static pushSaveBean and in the
 * "SplashActivity" shared preferences.
 */
package com.brarator.sme.plugins;

import android.content.Context;

import app.bridge.H5PluginProvider;

import cn.com.drabevia.goose.PushEventPlugin;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class PushPlugin implements H5PluginProvider {
    @Override
    public String[] actions() {
        return new String[]{"pushBindUserId", "pushUnBindUserId", "getThirdToken", "getPushNotificationParams","requestNotificationPermission"};
    }

    @Override
    public Object h5Class() {
        // A new handler object is built on every call; nothing is cached here.
        return new PushEventPlugin();
    }

    /**
     * Cached parameters of the last clicked push notification
     */
    public static PushSaveBean pushSaveBean;

    /**
     * Splits the part after the first "?" into key/value pairs, e.g. "page?a=1&b=2" gives {a=1,
     * b=2}. A null URL, a URL without "?", or one ending in "?" gives an empty map. No URL
     * decoding is done, and a repeated key keeps its last value.
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        // position of the first "?"
        int index = url == null ? -1 : url.indexOf("?");
        // Requires at least one character after "?", so substring never yields an empty query.
        if (index >= 0 && index < url.length() - 1) {
            // query string after "?"
            url = url.substring(index + 1);
            String query[];
            // one or several parameters
            if (url.contains("&")) {
                query = url.split("&");
            } else {
                query = new String[]{url};
            }
            // parse into a map
            for (String param : query) {
                // Pairs without "=" are dropped, as are empty pieces from "&&".
                if (param.contains("=")) {
                    String array[] = param.split("=");
                    // "k=" splits to one element and is skipped; for "k=v=w" only "v" is kept.
                    if (array.length >= 2) {
                        params.put(array[0], array[1]);
                    }
                }
            }
        }
        return params;
    }

    /**
     * The three try blocks are independent, so a failure in one does not stop the others. If the
     * url cannot be read from extras, tempUrl stays "", the map is empty and print_params becomes
     * "{}".
     */
    public static void saveNotificationClickParams(Context context, String type, String url, String extras, Long timestamp) {
        String print_params = "";
        String tempUrl = "";
        try {
            tempUrl = JSON.parseObject(extras).getString("url");
            if (tempUrl == null) tempUrl = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Map<String, String> me = getQueryParams(tempUrl);
            print_params = JSON.toJSONString(me);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each click replaces the static bean, so only the most recent click is held.
            pushSaveBean = new PushSaveBean();
            pushSaveBean.actionType = type;
            pushSaveBean.pushUrl = url;
            pushSaveBean.pushNotificationParams = extras;
            pushSaveBean.isClick = 1;
            pushSaveBean.pushUrl_click_at = timestamp;
            pushSaveBean.isprintParams = print_params;
            // the same click in the "SplashActivity" prefs, which getPushNotificationParams reads first
            context.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit().putString("pushUrl", url)
                    .putLong("pushUrl_click_at", timestamp).putString("pushNotificationParams", extras)
                    .putInt("isClick", 1).putString("isprintParams", print_params).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
