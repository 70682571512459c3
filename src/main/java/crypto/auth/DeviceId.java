/*
 * Reads the Android ID from secure settings and left-pads IDs shorter than 16 characters to 16 hex
 * digits. It throws when the result is longer than 16.
 */
package crypto.auth;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.galtenex.vccard.utils.StringUtils;

/**
 * android id
 */
public abstract class DeviceId {


    public static String tag = "YESsafe";

    public static String getAndroidId(Context context) throws Exception {

        String toSignString = "";

        if (StringUtils.isBlank(toSignString)) {
            toSignString = Settings.Secure.getString(context.getContentResolver(), "android_id");
            Log.e(tag, toSignString);
            // Pads shorter ids to 16 hex digits.
            if (toSignString.length() < 16) {
                // The id is parsed as hex and reprinted zero-padded, so 1a2b becomes
                // 0000000000001a2b; a non-hex id throws NumberFormatException.
                toSignString = String.format("%016x", Long.valueOf(toSignString, 16));
            }

        }

        if (toSignString.length() <= 16) {
            return toSignString;

        } else {
            Log.e(tag, toSignString);
            throw new Exception("ErrorAndroidID");
        }

    }

}
