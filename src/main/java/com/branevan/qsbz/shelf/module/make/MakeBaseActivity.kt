/*
 * Base screen for making a wallpaper: initView prepares the OSS client and reads the wallpaper
 * parameters from the launching intent, and initData wires the set-wallpaper and close buttons. A
 * set-wallpaper tap must pass a per-mode count limit and a size limit before uploadWallpaper shows
 * the loading view and hands a presigned URL to the submitter. The submitter reports back through
 * SubmitCallback: onSuccess hides the loading view and calls bindContent, while onError hides it
 * on the UI thread and shows a toast. Subclasses supply the mode, paths, tags and size limit.
 */
package com.branevan.qsbz.shelf.module.make

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.config.StringCrypto
import app.core.config.config.make.upload.SubmitCallback
import app.core.config.config.make.upload.WallpaperSubmitter
import app.wallpaper.data.config.api.oss.OssClientHolder
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz_utils.base.BaseActivity

abstract class MakeBaseActivity : BaseActivity(),
    SubmitCallback {
    /**
     * 模式：1、3、4 共用一个计数上限，0 使用另一个<br>
     */
    abstract fun getMode(): Int
    abstract fun getSizeLimit(): Long
    abstract fun getBasePath(): String
    abstract fun getSavedDirectory(): String
    abstract fun getRequestTag(): String
    abstract fun bindContent()
    abstract fun getOutputName(): String
    abstract fun getExtraTag(): String
    var wallpaperParameters: MakeWallpaperParameters? = null

    /**
     * Built once per activity instance from the subclass's mode and request tag, with this
     * activity as the callback that receives onSuccess or onError.
     */
    private val submitter = WallpaperSubmitter(getMode(), getRequestTag(), this)

    // 50张限制
    val specialModeCount: Int = SPUtils.getInstance()
        .getInt(StringCrypto.decrypt("52A0C3E2"), 0)
    /**
     * Both counts are read from SharedPreferences once, when the activity is created, so later
     * writes are not seen by this instance; a missing key reads as 0.
     */
    val normalModeCount: Int = SPUtils.getInstance()
        .getInt(StringCrypto.decrypt("52A0C3E1"), 0)


    private fun showLoadError(context: MakeBaseActivity) {
        context.findViewById<View>(R.id.loadingView)
            .visibility = View.GONE
        Toast.makeText(context, StringCrypto.decrypt(""), Toast.LENGTH_SHORT)
            .show()
    }

    private fun closeActivity(context: MakeBaseActivity, v: View?) {
        context.finish()
    }

    private val isSpecialMode: Boolean
        get() = getMode() == 1 || getMode() == 3 || getMode() == 4

    private fun onSetWallpaperClick(context: MakeBaseActivity, v: View?) {
        // Modes 1, 3 and 4 share specialModeCount, so mode 3 with a stored count of 50 stops here
        // with a toast and uploads nothing.
        if (context.isSpecialMode && context.specialModeCount >= 50) {
            ToastUtils.showShort(StringCrypto.decrypt(""))
            return
        }

        // Mode 0 uses its own count; a mode outside 0, 1, 3 and 4 skips both count checks.
        if (context.getMode() == 0 && context.normalModeCount >= 50) {
            ToastUtils.showShort(StringCrypto.decrypt(""))
            return
        }
        // Runs only after the count checks pass; a size above getSizeLimit() shows a toast and
        // returns without uploading.
        if (context.wallpaperParameters?.size!! > context.getSizeLimit()) {
            Toast.makeText(context, StringCrypto.decrypt(""), Toast.LENGTH_SHORT)
                .show()
            return
        }
        context.uploadWallpaper()
    }

    override fun onSuccess() {
        findViewById<View>(R.id.loadingView)
            .visibility = View.GONE
        bindContent()
    }

    override fun onError() {
        // The view changes are posted to the UI thread here, while onSuccess changes views on
        // whatever thread calls it.
        runOnUiThread { showLoadError(this) }
    }

    override fun initData() {
        val loadingTitle = findViewById<View>(R.id.loadingView).findViewById<TextView>(R.id.loadingName)
        loadingTitle.text = StringCrypto.decrypt("")
        val context: MakeBaseActivity = this
        findViewById<TextView>(R.id.tvSetWallpaper).setOnClickListener { v: View? ->
            onSetWallpaperClick(
                context,
                v
            )
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { v: View? ->
            closeActivity(
                context,
                v
            )
        }
    }

    open fun uploadWallpaper() {
        findViewById<View>(R.id.loadingView).visibility = View.VISIBLE
        // The object key is the base path followed directly by the parameters' name.
        val url = getBasePath() + (wallpaperParameters?.name)
        submitter.upload(OssClientHolder.generatePresignedUrl(getRequestTag(), this, url), wallpaperParameters)
    }

    override fun initView() {
        OssClientHolder.ensureClient(applicationContext)
        // as? leaves the field null when the extra is missing or not a MakeWallpaperParameters.
        wallpaperParameters =
            intent.getSerializableExtra(StringCrypto.decrypt("")) as? MakeWallpaperParameters
    }
}
