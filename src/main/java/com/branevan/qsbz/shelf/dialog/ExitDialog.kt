/*
 * Shows a centered confirmation popup that lets the user either dismiss it or quit the whole app.
 * The layout comes from a resource id. The click handlers are bound once, in onCreate. The popup
 * width is limited to the screen width minus a fixed 64dp margin.
 */
package com.branevan.qsbz.shelf.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz_utils.base.dialog.BaseCenterPopupView

@SuppressLint("ViewConstructor")
class ExitDialog(activity: Activity) : BaseCenterPopupView(activity) {

    var activity: Activity = activity

    override fun getImplLayoutId(): Int {
        return R.layout.layout_exit_dialog
    }

    /**
     * The close icon and Cancel only dismiss this popup, while Exit calls AppUtils.exitApp to end
     * the app without dismissing first.
     */
    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvExit).setOnClickListener {
            AppUtils.exitApp()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The cap is the screen width minus 64dp in pixels: for example, a 1080px screen at density 3
     * gives 1080 - 192 = 888px.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(64F)
    }
}
