// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.provider;

import android.content.Context;

import com.alipay.mobile.nebula.view.H5TitleView;

/** Makes the title bar that container windows show. */
public interface H5ViewProvider {
    H5TitleView createTitleView(Context context);
}
