package com.calveria;

public final class R {

    public static final class attr {
        public static int randomkeys = 2130969615;
        public static int xml = 2130969996;
    }

    public static final class drawable {
        public static int shield_close = 2131231378;
        public static int shield_dialog_bg = 2131231379;
        public static int shield_dialog_btn = 2131231380;
        public static int shield_dialog_btn2 = 2131231381;
    }

    public static final class id {
        public static int keyboard_view = 2131296876;
        public static int pin = 2131297086;
        public static int tv_confirm = 2131297393;
        public static int tv_content = 2131297394;
        public static int tv_shieldbtn = 2131297404;
        public static int tv_shieldbtn2 = 2131297405;
        public static int tv_shieldclose = 2131297406;
        public static int tv_shieldcontent = 2131297407;
        public static int tv_shieldcontent0 = 2131297408;
        public static int tv_shieldcontent2 = 2131297409;
        public static int tv_shieldtitle = 2131297410;
        public static int tv_shieldtitle2 = 2131297411;
        public static int tv_title = 2131297413;
    }

    public static final class layout {
        public static int imsecure_edittext_number = 2131493044;
        public static int imsecure_edittext_number_randomkeys = 2131493045;
        public static int imsecure_edittext_qwert = 2131493046;
        public static int imsecure_edittext_qwert_randomkeys = 2131493047;
        public static int mykeyboardview = 2131493123;
        public static int shield_dialog_layout = 2131493146;
        public static int shield_view_layout_a = 2131493147;
        public static int shield_view_layout_a13 = 2131493148;
        public static int shield_view_layout_a22 = 2131493149;
        public static int shield_view_layout_a7 = 2131493150;
        public static int shield_view_layout_a8 = 2131493151;
    }

    public static final class string {
        public static int A11_Button1 = 2131886080;
        public static int A11_Content = 2131886081;
        public static int A11_Disclaimer = 2131886082;
        public static int A11_Disclaimer_Tips = 2131886083;
        public static int A11_Subject = 2131886084;
        public static int A13_Button1 = 2131886085;
        public static int A13_Button2 = 2131886086;
        public static int A13_Disclaimer = 2131886087;
        public static int A13_Disclaimer_Tips = 2131886088;
        public static int A13_Subject = 2131886089;
        public static int A22_Button1 = 2131886090;
        public static int A22_Content = 2131886091;
        public static int A22_Disclaimer = 2131886092;
        public static int A22_Disclaimer_Tips = 2131886093;
        public static int A22_Subject = 2131886094;
        public static int A7_Button1 = 2131886095;
        public static int A7_Button2 = 2131886096;
        public static int A7_Content = 2131886097;
        public static int A7_Disclaimer = 2131886098;
        public static int A7_Disclaimer_Tips = 2131886099;
        public static int A7_Subject = 2131886100;
        public static int A8_Button1 = 2131886101;
        public static int A8_Content = 2131886102;
        public static int A8_Disclaimer = 2131886103;
        public static int A8_Disclaimer_Tips = 2131886104;
        public static int A8_Subject = 2131886105;
        public static int A_Button1 = 2131886106;
        public static int A_Content = 2131886107;
        public static int A_Disclaimer = 2131886108;
        public static int A_Disclaimer_Tips = 2131886109;
        public static int A_Subject = 2131886110;
    }

    public static final class style {
        public static int keyboard_dialog = 2131952779;
    }

    public static final class styleable {
        public static int[] IMSecureEditText = {2130969615, 2130969996};
        public static int IMSecureEditText_randomkeys = 0;
        public static int IMSecureEditText_xml = 1;
    }
}
