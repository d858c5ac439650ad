package com.yandex.sslpinning.extended;

public final class R {
    public static final class anim {
        public static final int dialog_in = 2131034128;
        public static final int dialog_out = 2131034129;
    }

    public static final class color {
        public static final int ssl_pinning_dialog_background = 2131689658;
        public static final int ssl_pinning_dialog_negative_text_color = 2131689659;
        public static final int ssl_pinning_dialog_neutral_text_color = 2131689660;
        public static final int ssl_pinning_dialog_text_color = 2131689661;
    }

    public static final class dimen {
        public static final int ssl_pinning_anim_alpha_opaque = 2131362165;
        public static final int ssl_pinning_anim_alpha_transparent = 2131362166;
        public static final int ssl_pinning_anim_duration = 2131362167;
        public static final int ssl_pinning_anim_finish_scale = 2131362168;
        public static final int ssl_pinning_anim_scale = 2131362169;
        public static final int ssl_pinning_anim_start_scale = 2131362170;
        public static final int ssl_pinning_btn_margin_top = 2131362171;
    }

    public static final class drawable {
        public static final int ssl_pinning_dialog_btn_bg = 2130837878;
        public static final int ssl_pinning_dialog_btn_bg_normal = 2130837879;
        public static final int ssl_pinning_dialog_btn_bg_pressed = 2130837880;
    }

    public static final class id {
        public static final int ssl_pinning_button_cancel = 2131821130;
        public static final int ssl_pinning_button_proceed = 2131821131;
        public static final int ssl_pinning_dialog_scroll = 2131821128;
        public static final int ssl_pinning_dialog_text = 2131821129;
    }

    public static final class layout {
        public static final int ssl_pinning_dialog = 2130968769;
    }

    public static final class string {
        public static final int ssl_pinning_dialog_cancel = 2131296456;
        public static final int ssl_pinning_dialog_ok = 2131296457;
        public static final int ssl_pinning_dialog_text = 2131296458;
    }

    public static final class style {
        public static final int SslPinningDialog_Window = 2131427644;
        public static final int ssl_pinning_dialog = 2131427882;
        public static final int ssl_pinning_dialog_btn = 2131427883;
        public static final int ssl_pinning_dialog_btn_negative = 2131427884;
        public static final int ssl_pinning_dialog_text = 2131427885;
    }
}
