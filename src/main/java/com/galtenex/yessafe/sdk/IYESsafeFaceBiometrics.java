package com.galtenex.yessafe.sdk;

import android.content.Context;

import java.util.HashMap;

/**
 * What FaceManager asks of a face engine (loaded by name; none is bundled).
 */
public interface IYESsafeFaceBiometrics {

    void init(Context context, String licenseUrl);

    FaceResult verifyFace(byte[] captureBytes, float threshold, HashMap params);

    FaceResult enrollFace(byte[] registerBytes, HashMap params);

    FaceResult updateFace(byte[] captureBytes, byte[] registerBytes, float threshold, HashMap params, HashMap newParams);

    FaceResult revokeFace(HashMap params);
}
