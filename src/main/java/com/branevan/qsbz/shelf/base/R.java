package com.branevan.qsbz.shelf.base;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_base_white_c20 = 2131230809;

        public static final int bg_button_theme = 2131230810;

        public static final int bg_button_theme_2 = 2131230811;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv1 = 2131362122;
        public static final int tv1 = 2131362446;
        public static final int tvCancel = 2131362449;
        public static final int tvInfo = 2131362454;
        public static final int tvKnow = 2131362455;
        public static final int tvMessage = 2131362456;
        public static final int tvSet = 2131362459;
        public static final int tvTitle = 2131362463;

        private id() {
        }
    }

    public static final class layout {

        public static final int dialog_before_to_request_permission = 2131558470;

        public static final int layout_permission_dialog = 2131558494;

        public static final int layout_permission_warning_dialog = 2131558495;

        private layout() {
        }
    }

    public static final class mipmap {

        public static final int ic_base_warning = 2131623940;

        private mipmap() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820571;

        private string() {
        }
    }
}
