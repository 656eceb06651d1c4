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
import core.common.callback.base.Picker
import core.common.text.decode.StringDecoder
import core.popup.builder.Popups
import kotlinx.android.synthetic.main.dialog_privacy_protection.view.*

@SuppressLint("ViewConstructor")
class PrivacyProtectionDialog : BaseCenterPopupView {

    private val callback: Picker<Boolean>

    constructor(context: Context, callback: Picker<Boolean>) : super(context) {
        this.callback = callback
    }

    companion object {
        fun show(context: Context, callback: Picker<Boolean>) {
            if (AppHelper.readFlag()) {   //先判断是否已经同意
                callback.call(true)
            } else {   //弹出提示框
                Popups.Builder(context)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(PrivacyProtectionDialog(context, callback))
                    .show()
            }
        }
    }

    override fun getMaxWidth(): Int {
        return (ScreenUtils.getScreenWidth() * 0.9f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_privacy_protection
    }

    override fun initViews() {
        super.initViews()

        //简单拼接字符串
        val sb = "${context.getString(R.string.app_name)}"

        SpanUtils.with(tvMsg)
            .append(StringDecoder.decode("") + sb + StringDecoder.decode(""))
            .setForegroundColor(Color.BLACK)
            .append(StringDecoder.decode(""))
            .setClickSpan(Color.BLUE, true) {
                WebViewActivity.show(context, WebViewActivity.WebInfo.YONG_HU)
            }
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.BLACK)
            .append(StringDecoder.decode(""))
            .setClickSpan(Color.BLUE, true) {
                WebViewActivity.show(context, WebViewActivity.WebInfo.YIN_SI)
            }
            .append(StringDecoder.decode(""))
            .setForegroundColor(Color.BLACK)
            .create()

        tvAgree.setOnClickListener {
            AppHelper.writeFlag(true)
            callback.call(true)
        }

        tvDisagree.setOnClickListener {
            callback.call(false)
        }
    }

}
