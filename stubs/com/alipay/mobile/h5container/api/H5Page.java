// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.webkit.WebView;
import com.alipay.mobile.nebula.view.H5TitleView;

/** One web page shown by the container. */
public interface H5Page {
    H5Bridge getBridge();

    WebView getWebView();

    H5Session getSession();

    Activity getContext();

    String getUrl();

    /** The title view of the window the page is in, or null. */
    H5TitleView getH5TitleBar();

    boolean exitPage();
}
