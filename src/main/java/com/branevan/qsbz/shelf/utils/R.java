package com.branevan.qsbz.shelf.utils;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int wheelview_dividerColor = 2130969748;
        public static final int wheelview_dividerWidth = 2130969749;
        public static final int wheelview_gravity = 2130969750;

        public static final int wheelview_lineSpacingMultiplier = 2130969751;

        public static final int wheelview_textColorCenter = 2130969752;

        public static final int wheelview_textColorOut = 2130969753;

        public static final int wheelview_textSize = 2130969754;

        private attr() {
        }
    }

    public static final class drawable {

        public static final int bg_b3000000_c16 = 2131230808;

        public static final int bg_white_c20 = 2131230821;

        private drawable() {
        }
    }

    public static final class id {

        public static final int center = 2131361921;
        public static final int left = 2131362140;

        public static final int lottieView = 2131362160;
        public static final int right = 2131362297;
        public static final int tvInfo = 2131362454;

        private id() {
        }
    }

    public static final class layout {

        public static final int dialog_loading = 2131558471;

        private layout() {
        }
    }

    public static final class styleable {

        public static final int pickerview_wheelview_dividerColor = 0;

        public static final int pickerview_wheelview_dividerWidth = 1;

        public static final int pickerview_wheelview_gravity = 2;

        public static final int pickerview_wheelview_lineSpacingMultiplier = 3;

        public static final int pickerview_wheelview_textColorCenter = 4;

        public static final int pickerview_wheelview_textColorOut = 5;

        public static final int pickerview_wheelview_textSize = 6;

        public static final int[] pickerview = {R.attr.wheelview_dividerColor, R.attr.wheelview_dividerWidth, R.attr.wheelview_gravity, R.attr.wheelview_lineSpacingMultiplier, R.attr.wheelview_textColorCenter, R.attr.wheelview_textColorOut, R.attr.wheelview_textSize};

        private styleable() {
        }
    }
}
