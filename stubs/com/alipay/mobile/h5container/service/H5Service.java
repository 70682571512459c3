// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;

import java.util.Stack;

/** The container service: its windows (sessions) and the page on top. */
public interface H5Service {
    H5Page getTopH5Page();

    Stack<H5Session> getSessions();
}
