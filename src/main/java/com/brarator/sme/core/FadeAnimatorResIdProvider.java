/*
 * Supplies fixed animation resource names to the H5 container: the entering side of an activity
 * start or finish always gets "fade_in", and the leaving side always gets "fade_out". The options
 * bundles are never read.
 */
package com.brarator.sme.core;

import android.os.Bundle;

import com.alipay.mobile.nebula.provider.H5AnimatorResIdProvider;

public final class FadeAnimatorResIdProvider implements H5AnimatorResIdProvider {
    @Override
    public String startActivityEnterAnim(Bundle startActivityOptions) {
        return "fade_in";
    }

    @Override
    public String startActivityEnterExitAnim(Bundle startActivityOptions) {
        return "fade_out";
    }

    @Override
    public String finishActivityEnterAnim(Bundle finishActivityOptions) {
        return "fade_in";
    }

    @Override
    public String finishActivityEnterExitAnim(Bundle finishActivityOptions) {
        return "fade_out";
    }
}
