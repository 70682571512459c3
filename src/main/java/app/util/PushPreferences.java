/*
 * Reads push-related values from the private "pushRelated" SharedPreferences of the launcher's
 * application context, opened once per instance. getAdToken returns "" when no adToken has been
 * stored.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class PushPreferences {

    SharedPreferences preferences;

    public PushPreferences(){
        preferences = LauncherApplicationAgent.getInstance().getApplicationContext().getSharedPreferences("pushRelated", Context.MODE_PRIVATE);
    }

    public String getAdToken(){
        return preferences.getString("adToken", "");
    }

}
