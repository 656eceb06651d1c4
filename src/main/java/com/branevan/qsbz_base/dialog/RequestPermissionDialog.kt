/*
 * Centred XPopup dialog that shows a title, a message and two buttons. Each press dismisses the
 * dialog and then calls the matching Callback method.
 */
package com.branevan.qsbz_base.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.branevan.qsbz.shelf.base.R
import com.branevan.qsbz_utils.base.dialog.BaseCenterPopupView
import com.lxj.xpopup.XPopup

/**
 * 权限请求弹窗：去设置 / 取消
 */
class RequestPermissionDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val callback: Callback,
) : BaseCenterPopupView(context) {

    /**
     * Exactly one method runs per button press: onCancel for tvCancel and onConfirm for tvSet.
     */
    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    companion object {
        fun show(activity: Activity, title: String, content: String, callback: Callback) {
            // Touching outside does not close the dialog, so only the two buttons end it.
            XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(RequestPermissionDialog(activity, title, content, callback))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.layout_permission_dialog

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tv1).text = content
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            // Dismisses before the callback, so the dialog is already closing when the caller
            // reacts.
            dismiss()
            callback.onCancel()
        }
        findViewById<TextView>(R.id.tvSet).setOnClickListener {
            dismiss()
            callback.onConfirm()
        }
    }
}
