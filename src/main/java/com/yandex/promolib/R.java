package com.yandex.promolib;

public final class R {
    public static final class string {
        public static final int mobpromolib_build_date        = 2131296797;
        public static final int mobpromolib_build_number      = 2131296798;
        public static final int mobpromolib_version_name      = 2131296799;
        public static final int mobpromolib_version_number    = 2131296800;
    }

    public static final class layout {
        public static final int ypl_banner_area               = 2130968797;
        public static final int ypl_banner_atop               = 2130968798;
    }

    public static final class id {
        public static final int ypl_banner_area               = 2131821189;
        public static final int ypl_banner_atop               = 2131821201;
        public static final int ypl_banner_close              = 2131821190;
        public static final int ypl_banner_close_fake         = 2131821200;
        public static final int ypl_banner_content_area       = 2131821191;
        public static final int ypl_banner_icon               = 2131821192;
        public static final int ypl_banner_icon_fake          = 2131821199;
        public static final int ypl_banner_message            = 2131821195;
        public static final int ypl_banner_negative_btn       = 2131821198;
        public static final int ypl_banner_positive_btn       = 2131821197;
        public static final int ypl_banner_positive_negative_btn_area = 2131821196;
        public static final int ypl_banner_text_area          = 2131821193;
        public static final int ypl_banner_title              = 2131821194;
    }

    public static final class drawable {
        public final static int announce_cancel_btn_selector    = 2130837639;
        public final static int announce_confirm_btn_selector   = 2130837640;
        public final static int promo_search_btn_normal         = 2130837822;
        public final static int promo_search_btn_pressed        = 2130837823;
        public final static int promo_search_btn_yellow_normal  = 2130837824;
        public final static int promo_search_btn_yellow_pressed = 2130837825;
        public static final int ypl_close                     = 2130838067;
    }

    public static final class dimen {
        public static final int ypl_banner_area_height        = 2131362233;
        public static final int ypl_banner_confirming_buttons_lr_padding = 2131362234;
        public static final int ypl_banner_confirming_buttons_min_width = 2131362235;
        public static final int ypl_banner_confirming_buttons_t_padding = 2131362236;
        public static final int ypl_banner_icon_bt_margin     = 2131362237;
        public static final int ypl_banner_icon_default_size  = 2131362238;
        public static final int ypl_banner_icon_l_margin      = 2131362239;
        public static final int ypl_banner_message_text_size  = 2131362240;
        public static final int ypl_banner_negative_btn_l_margin = 2131362241;
        public static final int ypl_banner_positive_negative_area_height = 2131362242;
        public static final int ypl_banner_positive_negative_area_lr_padding = 2131362243;
        public static final int ypl_banner_positive_negative_btn_text_size = 2131362244;
        public static final int ypl_banner_text_area_lr_padding = 2131362245;
        public static final int ypl_banner_title_text_size    = 2131362246;
        public static final int ypl_button_close_fake_rt_margin = 2131362247;
        public static final int ypl_button_close_lr_margin    = 2131362248;
    }

    public static final class color {
        public final static int ypl_banner_area_background    = 2131689788;
        public static final int ypl_banner_btn_txt_colors     = 2131689789;
        public static final int ypl_banner_message_color      = 2131689790;
        public static final int ypl_banner_title_color        = 2131689791;
        public static final int ypl_button_close_background   = 2131689792;
    }
}
