/*
 * Handles the "scan" bridge action by asking for camera permission first and then running a QR
 * scan. handleEvent passes an exact "scan" action to applyPermissions, which requests the
 * permission on the UI thread. On grant, dealEvent starts QrScanner with an optional description
 * text. Replies are sent asynchronously: code -1 when permission is denied, -2 when the scan is
 * cancelled, a failure when no data comes back, and success with a "qrCode" field otherwise.
 * onPrepare registers QrPlugin's actions on the event filter so they reach this class.
 */
package com.brarator.sme.plugins;

import android.Manifest;

import androidx.activity.ComponentActivity;

import app.bridge.BridgeResultBuilder;
import app.bridge.H5BridgeContextKt;
import app.bridge.H5EventFilterKt;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.brarator.sme.core.pm.PermissionComponentKt;
import com.brarator.sme.qr.QrScanner;

public class QrPluginImpl extends H5SimplePlugin {

    private void applyPermissions(H5Event event, H5BridgeContext context){

        // The host activity must be a ComponentActivity, or the cast inside fails.
        context.getActivity().runOnUiThread(() -> {
            PermissionComponentKt.requestPermissions((ComponentActivity) context.getActivity(), PERMISSIONS, b -> {
                // The callback value arrives as an Object and is cast to boolean. The lambda
                // returns null because the callback must return a value.
                if ((boolean) b) {
                    dealEvent(event, context);
                } else {
                    H5BridgeContextKt.sendBuilderResult(context,
                            new BridgeResultBuilder(event)
                                    .withResultCode(-1)
                                    .withMessage("You cant access to Document scan,as Camera permission is not enable")
                    );
                }
                return null;
            });
        });
    }

    /**
     * Runs only after permission is granted; it sends exactly one reply per scan.
     */
    public void dealEvent(H5Event event, H5BridgeContext context){
        String action = event.getAction();

        String scanDesString;
        try {
            // The description is optional; a missing param or any lookup error leaves it null.
            scanDesString = event.getParam().getString("scanDesString");
        } catch (Exception e) {
            scanDesString = null;
        }

        // This check ignores case, while handleEvent's does not; any other action gets no reply
        // here.
        if ("scan".equalsIgnoreCase(action)) {
            QrScanner.create().setScanDescription(scanDesString)
                    .startScan(context.getActivity(), (success, intent) -> {
                        if (!success) {
                            H5BridgeContextKt.sendBuilderResult(context,
                                    new BridgeResultBuilder(event).withResultCode(-2).withMessage("canceled")
                            );
                            return;
                        }
                        // A successful scan with no intent or no data Uri is still reported as a
                        // failure.
                        if (intent == null || intent.getData() == null) {
                            H5BridgeContextKt.sendBuilderResult(context,
                                    new BridgeResultBuilder(event).withFailure().withMessage("scan failed")
                            );
                        } else {
                            // The scanned text is the intent's data Uri converted to a string.
                            H5BridgeContextKt.sendBuilderResult(context,
                                    new BridgeResultBuilder(event).withSuccess().withField("qrCode", intent.getData().toString())
                            );
                        }
                    });
        }
    }

    /**
     * Permissions to be requested
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.CAMERA};

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
       if("scan".equals(event.getAction())){
           applyPermissions(event, context);
           // Returns true at once to claim the event; the reply follows later from the permission
           // and scan callbacks.
           return true;
       }
        return super.handleEvent(event, context);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        H5EventFilterKt.registerEventFilter(filter, new QrPlugin());
    }
}
