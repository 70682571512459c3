package com.brarator.sme.mpaas.mobile.base;

public final class R {
    public static final class anim {
        public static int fade_in = 2130772002;
        public static int fade_out = 2130772003;
    }
    public static final class color {
        public static int h5_default_titlebar_color = 2131099884;
        public static int h5_nav_bar_bottomline = 2131099888;
        public static int h5_provider_bg = 2131099892;
    }
    public static final class drawable {
        public static int ac_bg = 2131230841;
        public static int back = 2131230892;
        public static int more = 2131231218;
        public static int smile = 2131231393;
    }
    public static final class id {
        public static int back = 2131296420;
        public static int home = 2131296811;
        public static int il_layout = 2131296830;
        public static int mainTitle = 2131296919;
        public static int main_mpaas_container = 2131296921;
        public static int main_mpaas_nav = 2131296922;
        public static int o1image = 2131297026;
        public static int o1text = 2131297027;
        public static int oimage = 2131297029;
        public static int options = 2131297050;
        public static int options1 = 2131297051;
        public static int otext = 2131297052;
        public static int progressBlinkingDotsView = 2131297102;
        public static int subTitle = 2131297275;
        public static int title = 2131297349;
        public static int titleBar = 2131297350;
        public static int titlebar = 2131297370;
        public static int tv_app = 2131297390;
        public static int tv_tips = 2131297412;
        public static int webView = 2131297452;
    }
    public static final class layout {
        public static int activity_loading_page = 2131492899;
        public static int activity_pdfjs = 2131492902;
        public static int custom_h5_title_layout = 2131492985;
        public static int fragment_mpaas_h5 = 2131493009;
    }
    public static final class string {
        public static int app_exception = 2131886214;
        public static int rpc_exception_toast = 2131887033;
        public static int title = 2131887099;
    }
    public static final class style {
        public static int Theme_AppCompat_Light_NoActionBar_FullScreen_AppLoading = 2131952182;
    }
}
