package cn.com.drabevia.livechat;

public final class R {
    public static final class attr {
        public static int view_color = 2130969968;
        public static int view_radius = 2130969969;
    }

    public static final class bool {
        public static int enable_open_weblink_by_browse = 2131034114;
        public static int enable_remove_send_message = 2131034115;
    }

    public static final class color {
        public static int background = 2131099749;
        public static int blue = 2131099764;
        public static int colorAccent = 2131099789;
        public static int colorPrimary = 2131099792;
        public static int colorPrimaryDark = 2131099793;
        public static int color_gray = 2131099796;
        public static int color_text_gray_darker = 2131099797;
        public static int white = 2131100652;
        public static int white_50 = 2131100653;
    }

    public static final class drawable {
        public static int float_icon_48 = 2131230998;
        public static int shape_message_bground = 2131231376;
        public static int shape_message_number = 2131231377;
    }

    public static final class id {
        public static int at_cancel_view = 2131296369;
        public static int aw_iv_image = 2131296403;
        public static int aw_rl_float = 2131296404;
        public static int tv_corner = 2131297395;
    }

    public static final class layout {
        public static int cancelview_layout = 2131492980;
        public static int float_button = 2131493006;
    }

    public static final class string {
        public static int live_chat = 2131886791;
        public static int live_chat_new_message = 2131886792;
        public static int pop_window_permission_cancel = 2131887003;
        public static int pop_window_permission_ok = 2131887004;
        public static int pop_window_permission_tip = 2131887005;
        public static int pop_window_permission_tltle = 2131887006;
        public static int you_need_suspention_window_permission = 2131887164;
    }

    public static final class style {
        public static int MyTextStyle = 2131951937;
        public static int patientDetailLabel = 2131952793;
        public static int patientDetailLabelLinear = 2131952794;
        public static int patientDetailValue = 2131952795;
        public static int patientDetailValueLinear = 2131952796;
        public static int patientDetailValueLinearEffectiveTextView = 2131952797;
    }

    public static final class styleable {
        public static int CustomCancelView_view_color = 0;
        public static int CustomCancelView_view_radius = 1;
        public static int[] CustomCancelView = {
            2130969968, 2130969969
        };
    }
}
