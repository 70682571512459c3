package com.mpaas.nebula.adapter.build;

public final class R {
    private R() {
    }

    public static final class color {

        public static int H5_AU_COLOR_SEARCH_INPUT_HINT = 2131099709;

        public static int H5_AU_COLOR_SEARCH_INPUT_ICON = 2131099710;

        public static int h5_web_loading_default_bg = 2131099897;

        public static int h5_web_loading_dot_dark = 2131099898;

        public static int h5_web_loading_dot_dark_new = 2131099899;

        public static int h5_web_loading_dot_light = 2131099900;

        public static int h5_web_loading_dot_light_new = 2131099901;

        public static int h5_web_loading_text = 2131099902;

        public static int mpadapter_UIControlStateHighlighted = 2131100492;

        public static int mpadapter_black = 2131100493;

        public static int mpadapter_gray = 2131100494;


        private color() {
        }
    }
    public static final class dimen {

        public static int h5_loading_back_button_width = 2131165509;

        public static int h5_loading_divider_height = 2131165513;

        public static int h5_loading_divider_width = 2131165514;

        public static int h5_loading_dot_margin = 2131165515;

        public static int h5_loading_dot_margin_center = 2131165516;

        public static int h5_loading_dot_margin_top = 2131165517;

        public static int h5_loading_dot_margin_top_new = 2131165518;

        public static int h5_loading_dot_size = 2131165519;

        public static int h5_loading_icon_margin_top = 2131165520;

        public static int h5_loading_icon_size = 2131165521;

        public static int h5_loading_title_height = 2131165522;

        public static int h5_loading_title_margin_left = 2131165523;

        public static int h5_loading_title_margin_top = 2131165524;

        public static int h5_loading_title_margin_top_new = 2131165525;

        public static int h5_loading_title_width = 2131165526;

        public static int h5_loading_titlebar_height = 2131165527;


        private dimen() {
        }
    }
    public static final class drawable {

        public static int default_nebulaadapter_loading_icon = 2131230960;

        public static int h5_title_bar_back_btn = 2131231075;

        public static int h5_title_bar_back_btn_press = 2131231077;

        public static int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 2131231219;

        public static int mp_nebula_adapter_h5_title_bar_back_btn_selector = 2131231220;

        public static int mpaas_default_title_back = 2131231222;

        public static int mpaas_default_title_close = 2131231223;

        public static int mpadapter_btn_keyboard_key = 2131231224;

        public static int mpadapter_ic_ime_delete = 2131231225;

        public static int mpadapter_iconfont_enter = 2131231226;


        private drawable() {
        }
    }
    public static final class id {
        public static int h5_bt_image = 2131296684;

        public static int h5_bt_image1 = 2131296685;

        public static int h5_bt_options = 2131296686;

        public static int h5_bt_options1 = 2131296687;

        public static int h5_bt_text = 2131296688;

        public static int h5_bt_text1 = 2131296689;

        public static int h5_h_divider_intitle = 2131296724;

        public static int h5_ll_title = 2131296735;

        public static int h5_nav_close = 2131296755;

        public static int h5_nav_options = 2131296760;

        public static int h5_nav_options1 = 2131296761;

        public static int h5_rl_title = 2131296773;

        public static int h5_rl_title_bar = 2131296774;

        public static int h5_status_bar_adjust_view = 2131296781;

        public static int h5_title_bar = 2131296789;

        public static int h5_title_bar_layout = 2131296790;

        public static int h5_tv_nav_back = 2131296793;

        public static int h5_tv_subtitle = 2131296798;

        public static int h5_tv_title = 2131296799;

        public static int h5_tv_title_img = 2131296800;

        public static int h5_v_divider = 2131296801;

        public static int keyboard_layout = 2131296875;

        public static int keyboard_view = 2131296876;

        public static int my_longclickdialog_itemtxt = 2131297004;


        private id() {
        }
    }
    public static final class layout {

        public static int mp_nebula_adapter_h5_keyboard = 2131493083;

        public static int mpaas_default_title_bar = 2131493089;

        private layout() {
        }
    }
    public static final class string {

        public static int add_favorites_failed = 2131886165;

        public static int add_favorites_success = 2131886166;

        public static int cancel = 2131886258;

        public static int canceldownload = 2131886261;

        public static int dec_qrcode = 2131886312;

        public static int download = 2131886316;

        public static int downloadfail = 2131886326;

        public static int downloading = 2131886327;

        public static int downloadsuccess = 2131886328;

        public static int favoriteurl = 2131886344;

        public static int getcontact_failed_auth = 2131886383;

        public static int h5_app_update_data = 2131886412;

        public static int h5_biz_cannot_find_service = 2131886424;

        public static int h5_biz_cannot_save_result = 2131886425;

        public static int h5_biz_no_permission = 2131886426;

        public static int h5_biz_service_already_started = 2131886427;

        public static int h5_cancel = 2131886433;

        public static int h5_choose_album = 2131886435;

        public static int h5_download_warn = 2131886450;

        public static int h5_download_warn_not_wifi = 2131886451;

        public static int h5_download_warn_title = 2131886452;

        public static int h5_error_app_msg = 2131886456;

        public static int h5_error_getAppInfo = 2131886457;

        public static int h5_error_message = 2131886458;

        public static int h5_file_notFound = 2131886469;

        public static int h5_list_empty = 2131886477;

        public static int h5_no_right = 2131886527;

        public static int h5_no_right_invoke = 2131886528;

        public static int h5_photo = 2131886532;

        public static int h5_provider = 2131886533;

        public static int h5_shareurl = 2131886555;

        public static int h5_update_again = 2131886567;

        public static int h5_update_fail = 2131886568;

        public static int h5_update_loading = 2131886569;

        public static int h5_upload_file = 2131886570;

        public static int h5_video = 2131886572;

        public static int inputsafe = 2131886725;

        public static int invalidparam = 2131886731;

        public static int locate_failed = 2131886797;

        public static int locate_failed_auth = 2131886798;

        public static int locate_failed_gps = 2131886799;

        public static int locate_net_error = 2131886801;

        public static int locate_timeout = 2131886802;

        public static int locationmsg = 2131886805;

        public static int locationnegbtn = 2131886806;

        public static int locationposbtn = 2131886807;

        public static int logoutfail = 2131886808;

        public static int long_string_error = 2131886809;

        public static int lossparam = 2131886810;

        public static int nav_share = 2131886948;

        public static int networkbusi = 2131886965;

        public static int norightinvoke = 2131886972;

        public static int not_get_value = 2131886976;

        public static int notagreeuseloc = 2131886977;

        public static int ok = 2131886979;

        public static int ppdownload = 2131887007;

        public static int registerfail = 2131887023;

        public static int rpc_exception = 2131887031;

        public static int rpc_exception_message = 2131887032;

        public static int save_failed = 2131887037;

        public static int save_image_failed = 2131887038;

        public static int save_image_to = 2131887039;

        public static int save_to_phone = 2131887040;

        public static int send_to_contact = 2131887052;

        public static int send_to_favorites = 2131887053;

        public static int startdownload = 2131887084;

        public static int syncupfail = 2131887087;

        public static int whetherdownload = 2131887162;

        public static int wifidownload = 2131887163;

        private string() {
        }
    }
    public static final class style {

        public static int mp_nebula_adapter_TransparentNoAnimationTheme = 2131952787;

        public static int mp_nebula_adapter_h5noTitleTransBgDialogStyle = 2131952788;


        private style() {
        }
    }
    public static final class xml {

        public static int mpadapter_h5_input_num = 2132082693;

        private xml() {
        }
    }
}
