// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.api;

import java.util.Stack;

/** The pages of one container window, oldest first. */
public interface H5Session {
    Stack<H5Page> getPages();

    boolean exitSession();
}
