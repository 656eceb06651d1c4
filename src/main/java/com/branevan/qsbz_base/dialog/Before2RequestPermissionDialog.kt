/*
 * A centered popup shown before a permission request, with its width capped at the screen width
 * minus 72dp. Tapping tvKnow dismisses it and then invokes callback.
 */
package com.branevan.qsbz_base.dialog

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.branevan.qsbz.shelf.base.R
import com.branevan.qsbz_utils.base.dialog.BaseCenterPopupView

class Before2RequestPermissionDialog(
    context: Context,
    var callback: (Boolean) -> Unit,
) :
    BaseCenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_before_to_request_permission
    }

    override fun getMaxWidth(): Int {
        // For example, a 1080px screen at 3x density gives 1080 − 216 = 864px.
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(72f)
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvKnow).setOnClickListener {
            dismiss()
            // The only call here passes true; no path in this class passes false.
            callback(true)
        }
    }
}
