package com.branevan.qsbz_utils.base.constants

import android.util.Log
import app.config.StringCrypto
import app.core2.AppHolder
import com.blankj.utilcode.util.ToastUtils

object Tag {

    private val defaultTag = StringCrypto.decrypt("")

    // Logs (and optionally toasts) the message only while the app-wide switch is on.
    fun logMessage(
        msg: String,
        tag: String = defaultTag,
        isToast: Boolean = false
    ) {
        if (AppHolder.isToastEnabled()) {
            Log.i(tag, msg)
            if (isToast) ToastUtils.showShort(msg)
        }
    }
}
