/*
 * Supplies the host's H5 title-bar factory: each call to getGooseH5TitleViewImpl builds a new
 * SMEH5TitleViewImpl for the given activity, and model() names SMETopBarModel as the top-bar data
 * type that goes with it.
 */
package com.brarator.sme.provider;

import android.app.Activity;

import com.brarator.sme.biz.SMEH5ViewProviderImplBiz;
import com.brarator.sme.provider.view.topbar.SMETopBarModel;
import com.brarator.sme.provider.view.topbar.impl.SMEH5TitleViewImpl;

public class SMEH5ViewProviderImplBizImpl implements SMEH5ViewProviderImplBiz {

    @Override
    public ISMEH5TitleView getGooseH5TitleViewImpl(Activity activity) {
        return new SMEH5TitleViewImpl(activity);
    }

    @Override
    public Class<?> model() {
        return SMETopBarModel.class;
    }
}
