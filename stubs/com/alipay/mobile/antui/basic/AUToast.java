// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.Toast;

/** AntUI's toast: a plain Toast (the icon is not drawn here). */
public class AUToast {
    public static Toast makeToast(Context context, int icon, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
