/*
 * Reads strings from a private SharedPreferences file, returning the entry under the key plus
 * "pKey" when it is non-empty and otherwise the plain entry, or an empty string when that is
 * absent.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    public String readValue(String keyName) {
        String value = this.preferences.getString(keyName, "");
        String pValue = this.preferences.getString(keyName+"pKey", "");
        return pValue == null || pValue.equals("") ? value : pValue;
    }

}
