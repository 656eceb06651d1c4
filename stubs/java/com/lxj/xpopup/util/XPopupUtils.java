package com.lxj.xpopup.util;

import android.content.Context;

/** Stand-in for XPopup's utilities: only dp2px. */
public class XPopupUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
