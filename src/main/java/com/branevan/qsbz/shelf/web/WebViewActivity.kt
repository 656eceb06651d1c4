/*
 * Shows one bundled HTML asset chosen by a WebInfo extra, with that entry's string as the header
 * and a back arrow that finishes the activity.
 */
package com.branevan.qsbz.shelf.web

import android.content.Context
import android.content.Intent
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz_utils.base.BaseActivity
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页：用户协议、隐私政策
 */
class WebViewActivity : BaseActivity() {

    // Enum constants are serializable, which lets start() put one directly into the intent.
    enum class WebInfo(val url: String, val title: Int) {
        YONG_HU("file:///android_asset/user_agreement.html", R.string.user_agreement),
        YIN_SI("file:///android_asset/privacy_policy.html", R.string.privacy_policy)
    }

    companion object {
        const val EXTRA_WEB_INFO = "web_info"

        fun start(context: Context, info: WebInfo) {
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra(EXTRA_WEB_INFO, info))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initView() {
        // The extra must come from start(); without it the non-null cast throws.
        val info = intent.getSerializableExtra(EXTRA_WEB_INFO) as WebInfo
        // The header comes from WebInfo, not from the page title.
        tvWebTitle.setText(info.title)
        webView.webChromeClient = WebTitleChromeClient()
        webView.loadUrl(info.url)
        ivWebBack.setOnClickListener { finish() }
    }
}
