// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.view;

/** The pop-up menu of a tiny app's title bar. */
public interface IH5TinyPopMenu {
}
