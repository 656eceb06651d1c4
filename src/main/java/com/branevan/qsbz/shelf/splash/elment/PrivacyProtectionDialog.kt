/*
 * Asks once for privacy-policy consent and reports the answer through a Boolean callback. show
 * first checks a stored flag and calls back true at once if it is set. Otherwise it opens this
 * popup, which neither the back button nor an outside tap can dismiss. onCreate builds the message
 * with two clickable spans that open web pages. Agreeing stores the flag and then calls back true.
 * Disagreeing calls back false without storing anything, so the popup returns on the next launch.
 */
package com.branevan.qsbz.shelf.splash.elment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.web.WebViewActivity
import com.branevan.qsbz_utils.base.dialog.BaseCenterPopupView
import app.core.AppHelper
import app.device.ValueCallback
import app.config.StringCrypto
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.dialog_privacy_protection.view.*

@SuppressLint("ViewConstructor")
class PrivacyProtectionDialog : BaseCenterPopupView {

    // Receives true on agreement or a stored flag, and false on refusal.
    private val callback: ValueCallback<Boolean>

    constructor(context: Context, callback: ValueCallback<Boolean>) : super(context) {
        this.callback = callback
    }

    companion object {
        fun show(context: Context, callback: ValueCallback<Boolean>) {
            if (AppHelper.readFlag()) {   //先判断是否已经同意
                callback.call(true)
            } else {   //弹出提示框
                XPopup.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(PrivacyProtectionDialog(context, callback))
                    .show()
            }
        }
    }

    override fun getMaxWidth(): Int {
        // The popup is capped at 90% of the screen width, so a 1080-pixel screen allows 972.
        return (ScreenUtils.getScreenWidth() * 0.9f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_privacy_protection
    }

    override fun onCreate() {
        super.onCreate()

        //简单拼接字符串
        val sb = context.getString(R.string.app_name)

        // SpanUtils applies each color or click-span call to the segment appended just before it.
        // Only the two linked segments are clickable.
        SpanUtils.with(tvMsg)
            .append(StringCrypto.decrypt("") + sb + StringCrypto.decrypt(""))
            .setForegroundColor(Color.BLACK)
            .append(StringCrypto.decrypt("6B2E91D4"))
            .setClickSpan(Color.BLUE, true) {
                WebViewActivity.start(context, WebViewActivity.WebInfo.YONG_HU)
            }
            .append(StringCrypto.decrypt(""))
            .setForegroundColor(Color.BLACK)
            .append(StringCrypto.decrypt("6B2E91D5"))
            .setClickSpan(Color.BLUE, true) {
                WebViewActivity.start(context, WebViewActivity.WebInfo.YIN_SI)
            }
            .append(StringCrypto.decrypt(""))
            .setForegroundColor(Color.BLACK)
            .create()

        tvAgree.setOnClickListener {
            // Storing the flag before the callback lets later calls to show skip the popup.
            AppHelper.writeFlag(true)
            callback.call(true)
        }

        tvDisagree.setOnClickListener {
            callback.call(false)
        }
    }

}
