// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;

/** Names the animations of container windows opening and closing. */
public interface H5AnimatorResIdProvider {
    String startActivityEnterAnim(Bundle bundle);

    String startActivityEnterExitAnim(Bundle bundle);

    String finishActivityEnterAnim(Bundle bundle);

    String finishActivityEnterExitAnim(Bundle bundle);
}
