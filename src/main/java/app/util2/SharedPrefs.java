/*
 * Static helpers that read and write booleans and ints in one private preferences file named
 * "defalut_name", opened from the launcher agent's application context. Writes use commit, so they
 * block until stored and return whether the write succeeded.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public abstract class SharedPrefs {

    public static boolean getBoolean2(String key, boolean defaultValue) {
        return
                getPrefs("defalut_name").getBoolean(key, defaultValue);
    }

    public static int getInt2(String key, int defaultValue) {
        return
                getPrefs("defalut_name").getInt(key, defaultValue);
    }

    public static boolean putBoolean2(String key, boolean value) {
        return
                getPrefs("defalut_name").edit().putBoolean(key, value).commit();
    }

    public static boolean putInt2(String key, int value) {
        return
                getPrefs("defalut_name").edit().putInt(key, value).commit();
    }

    /**
     * Returns true until hideFirstFloatButton has stored false, because the default is true.
     */
    public static boolean isFirstFloatButtonShow() {
        return getBoolean2("isFirstFloatButtonShow", true);
    }

    public static boolean hideFirstFloatButton() {
        return putBoolean2("isFirstFloatButtonShow", false);
    }

    /**
     * Fetches the named preferences on every call instead of caching them.
     */
    private static SharedPreferences getPrefs(String name) {
        return
                LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }


}
