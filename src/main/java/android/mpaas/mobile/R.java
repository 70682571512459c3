package android.mpaas.mobile;

public final class R {
    public static final class anim {
        public static int h5_slide_in_left=0x7f010025;
        public static int h5_slide_in_right=0x7f010026;
        public static int h5_slide_out_left=0x7f010027;
        public static int h5_slide_out_right=0x7f010028;
    }
    public static final class color {
        public static int black=0x7f060073;
        public static int h5_default_titlebar_color=0x7f0600ec;
        public static int h5_nav_bar_bottomline=0x7f0600f0;
        public static int h5_provider_bg=0x7f0600f4;
        public static int purple_200=0x7f0603a2;
        public static int purple_500=0x7f0603a3;
        public static int purple_700=0x7f0603a4;
        public static int teal_200=0x7f0603d2;
        public static int teal_700=0x7f0603d3;
        public static int white=0x7f0603ec;
    }
    public static final class dimen {
        public static int fab_margin=0x7f070135;
    }
    public static final class drawable {
        public static int back=0x7f0800ac;
        public static int close=0x7f0800c6;
        public static int h5_pull_progress=0x7f08015b;
        public static int h5_title_bar_progress_bg_gold=0x7f080169;
        public static int h5_wbv_progress=0x7f080175;
        public static int icon_back=0x7f080193;
        public static int icon_error=0x7f080195;
        public static int icon_help=0x7f080198;
        public static int icon_hotline=0x7f080199;
        public static int icon_menu=0x7f08019a;
        public static int icon_notification=0x7f08019b;
        public static int icon_notification_point=0x7f08019c;
        public static int icon_qr=0x7f08019d;
        public static int icon_read=0x7f08019e;
        public static int icon_refresh=0x7f08019f;
        public static int icon_robo=0x7f0801a1;
        public static int icon_screening=0x7f0801a2;
        public static int icon_stock=0x7f0801a3;
        public static int icon_ut=0x7f0801a6;
        public static int icon_wallet=0x7f0801a7;
        public static int more=0x7f0801f2;
        public static int smile=0x7f0802a1;
    }
    public static final class id {
        public static int action_settings=0x7f09004a;
        public static int bodyMask=0x7f0900b7;
        public static int content_btn=0x7f090103;
        public static int h5_bt_image=0x7f0901ac;
        public static int h5_bt_options=0x7f0901ae;
        public static int h5_bt_text=0x7f0901b0;
        public static int h5_fl_customized_bg=0x7f0901c8;
        public static int h5_h_divider=0x7f0901d3;
        public static int h5_h_divider_intitle=0x7f0901d4;
        public static int h5_ll_title=0x7f0901df;
        public static int h5_loading_view=0x7f0901e4;
        public static int h5_ly_provider_layout=0x7f0901e9;
        public static int h5_pb_progress=0x7f0901fb;
        public static int h5_pc_container=0x7f0901fc;
        public static int h5_rl_title=0x7f090205;
        public static int h5_rl_title_bar=0x7f090206;
        public static int h5_status_bar_adjust_view=0x7f09020d;
        public static int h5_title_bar=0x7f090215;
        public static int h5_title_bar_layout=0x7f090216;
        public static int h5_tv_subtitle=0x7f09021e;
        public static int h5_tv_title=0x7f09021f;
        public static int h5_tv_title_img=0x7f090220;
        public static int h5_web_content=0x7f090223;
        public static int leftBtnContainer=0x7f090274;
        public static int rightBtnContainer=0x7f09037b;
        public static int titleMask=0x7f090448;
        public static int tv_name=0x7f090479;
        public static int tv_net=0x7f09047a;
    }
    public static final class layout {
        public static int h5_mask=0x7f0c00a0;
        public static int h5_navigation_bar=0x7f0c00a3;
        public static int h5_navigation_menu_item=0x7f0c00a4;
        public static int h5_web_content_csutom=0x7f0c00b1;
        public static int left_btn_item_layout=0x7f0c00c4;
        public static int right_btn_item_layout=0x7f0c0116;
    }
    public static final class menu {
        public static int menu_main=0x7f0e0003;
    }
    public static final class mipmap {
        public static int h5_title_bar_progress_bg_gold=0x7f0f0000;
    }
    public static final class string {
        public static int action_settings=0x7f12004f;
        public static int app_name=0x7f120088;
        public static int bg_setting=0x7f12009f;
        public static int bg_setting_tips=0x7f1200a0;
        public static int can_pull_down=0x7f1200b1;
        public static int custom_jsapi_setting_tips=0x7f1200e2;
        public static int customize=0x7f1200e4;
        public static int customized_bg=0x7f1200e5;
        public static int embed_webview=0x7f1200fa;
        public static int embed_webview_tips=0x7f1200fb;
        public static int error_scan_code=0x7f1200ff;
        public static int first_fragment_label=0x7f12010e;
        public static int goose_h5_title_type_en=0x7f120138;
        public static int goose_h5_title_type_sc=0x7f120139;
        public static int goose_h5_title_type_tc=0x7f12013a;
        public static int hello_first_fragment=0x7f1201ee;
        public static int hello_second_fragment=0x7f1201ef;
        public static int menu_setting=0x7f120313;
        public static int menu_setting_tips=0x7f120314;
        public static int nebula_app=0x7f120365;
        public static int net_un_work=0x7f120373;
        public static int next=0x7f120377;
        public static int open_h5_app=0x7f120385;
        public static int open_h5_app_2=0x7f120386;
        public static int previous=0x7f1203a1;
        public static int progress_setting=0x7f1203a2;
        public static int progress_setting_tips=0x7f1203a3;
        public static int pull_header_setting_tips=0x7f1203a5;
        public static int pull_refresh_setting=0x7f1203a7;
        public static int scan_open_page=0x7f1203c2;
        public static int second_fragment_label=0x7f1203c9;
        public static int setting_success=0x7f1203d8;
        public static int show_process_bar=0x7f1203e0;
        public static int show_titlebar=0x7f1203e1;
        public static int start_landscape=0x7f1203eb;
        public static int title=0x7f1203fb;
        public static int title_plugin_register=0x7f120401;
        public static int title_plugin_url_intercept=0x7f120402;
        public static int title_setting=0x7f120403;
        public static int title_setting_tips=0x7f120404;
        public static int ua_setting=0x7f12041e;
        public static int update_app=0x7f120422;
        public static int update_failure=0x7f12042b;
        public static int update_specific_app=0x7f12042c;
        public static int update_success=0x7f12042d;
        public static int url_intercept_tips=0x7f12042f;
        public static int verify_app_setting=0x7f120432;
        public static int verify_app_setting_toast=0x7f120433;
    }
    public static final class style {
        public static int Theme_Androidmpaasmobile=0x7f13021c;
        public static int Theme_Androidmpaasmobile_AppBarOverlay=0x7f13021d;
        public static int Theme_Androidmpaasmobile_NoActionBar=0x7f13021e;
        public static int Theme_Androidmpaasmobile_PopupOverlay=0x7f13021f;
        public static int h5_wbv_progress=0x7f130488;
    }
}
