// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.mpaas.nebula.adapter.api;

/** Settings of tiny (mini) apps: the view shown while one loads. */
public class MPTinyHelper {
    private static final MPTinyHelper INSTANCE = new MPTinyHelper();

    private Class<? extends MPTinyBaseIntermediateLoadingView> loadingViewClass;

    public static MPTinyHelper getInstance() {
        return INSTANCE;
    }

    public void setLoadingViewClass(Class<? extends MPTinyBaseIntermediateLoadingView> loadingViewClass) {
        this.loadingViewClass = loadingViewClass;
    }

    public Class<? extends MPTinyBaseIntermediateLoadingView> getLoadingViewClass() {
        return loadingViewClass;
    }
}
