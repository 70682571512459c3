/*
 * Declares a provider that names a model class and builds, for an activity, a title view with a
 * translucent status bar option, a settable top bar and a content view.
 */
package com.brarator.sme.biz;

import android.app.Activity;
import android.view.View;

import java.io.Serializable;

public interface SMEH5ViewProviderImplBiz extends Serializable {

    interface ISMEH5TitleView extends Serializable{
        void openTranslucentStatusBarSupport(int bgColor);
        void setTopbar(Object view);
        View getContentView();
    }

    Class<?> model();

    ISMEH5TitleView getGooseH5TitleViewImpl(Activity activity);
}
