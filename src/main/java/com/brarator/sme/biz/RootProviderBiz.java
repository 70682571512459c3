/*
 * Declares a serializable provider whose only operation is a boolean check.
 */
package com.brarator.sme.biz;

import java.io.Serializable;

public interface RootProviderBiz extends Serializable {
    boolean check();
}
