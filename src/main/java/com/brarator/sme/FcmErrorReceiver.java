/*
 * Shows a short toast with the error code whenever a broadcast reports an FCM push initialisation
 * error, matching the action name case-insensitively.
 */
package com.brarator.sme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class FcmErrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action.mpaas.push.error.fcm.init".equalsIgnoreCase(action)) {
            // A missing extra falls back to 0, so the toast then reads "fcm error 0".
            int error = intent.getIntExtra("error", 0);
            Toast.makeText(context, "fcm error " + error, Toast.LENGTH_SHORT).show();
        }
    }
}
