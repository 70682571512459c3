/*
 * Converts dp to pixels using the display metrics of the launcher agent's application context,
 * truncating any fraction.
 */
package app.util2;

import android.util.TypedValue;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public abstract class DimenUtils {

    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, LauncherApplicationAgent.getInstance().getApplicationContext().getResources().getDisplayMetrics());
    }

}
