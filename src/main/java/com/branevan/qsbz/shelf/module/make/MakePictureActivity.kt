package com.branevan.qsbz.shelf.module.make

import android.app.WallpaperManager
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.ImageView

import androidx.annotation.RequiresApi

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.XPopupUtils
import com.branevan.qsbz.shelf.R

import java.io.File
import java.io.FileInputStream

import app.config.StringCrypto

/**
 * 图片制作Activity
 */
class MakePictureActivity : MakeBaseActivity() {

    private val viewCache7 = mutableMapOf<Int, View>()

    override fun getLayoutId() = R.layout.activity_make_picture

    override fun getPickerMode() = 1

    override val pageName: String
        get() = StringCrypto.decrypt("")

    override fun initData() {
        super.initData()
        val glide = Glide.with(this)
        val parameters = getParameters()
        glide.load(parameters?.path)
            .into(getCachedView(R.id.ivDetail) as ImageView)
    }

    override fun onConfirm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showWallpaperDialog(getParameters()?.path ?: "")
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun showWallpaperDialog(path: String) {
        XPopup.Builder(this)
            .嗕犙攂檋嗕嗕攂犙(false)
            .犙攂嗕攂嗕攂犙檋嗕犙(false)
            .攂檋嗕嗕嗕攂犙攂(false)
            .犙犙嗕檋檋攂嗕犙嗕(XPopupUtils.檋犙攂攂攂攂(this, 15.0f))
            .檋犙攂攂攂嗕檋犙攂嗕(
                StringCrypto.decrypt(""),
                arrayOf(
                    StringCrypto.decrypt(""),
                    StringCrypto.decrypt(""),
                    StringCrypto.decrypt("")
                ),
                { position, _ ->
                    ThreadUtils.runOnUiThreadDelayed({
                        val popupView = XPopup.Builder(this).攂檋犙犙(false)
                            .嗕檋嗕檋犙嗕犙嗕攂(false).asLoading()
                            .setTitle(StringCrypto.decrypt(""))
                            .show()
                        val isSuccess = applyWallpaper(path, position)
                        popupView.dismiss()
                        if (isSuccess) {
                            ToastUtils.showShort(StringCrypto.decrypt(""))
                        } else {
                            ToastUtils.showShort(StringCrypto.decrypt(""))
                        }
                    }, 1000)
                }).show()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun applyWallpaper(path: String, position: Int): Boolean {
        val file = File(path)
        if (file.exists()) {
            val wallpaperManager = WallpaperManager.getInstance(this@MakePictureActivity)
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
            val inputStream = FileInputStream(file)
            when (position) {
                0 -> {
                    wallpaperManager.setStream(
                        inputStream,
                        Rect(0, 0, screenWidth, screenHeight),
                        false,
                        WallpaperManager.FLAG_LOCK
                    )
                }

                1 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wallpaperManager.setStream(
                            inputStream,
                            Rect(0, 0, screenWidth, screenHeight),
                            false,
                            WallpaperManager.FLAG_SYSTEM
                        )
                    } else {
                        wallpaperManager.setStream(inputStream)
                    }
                }

                2 -> {
                    // 先设锁屏，再递归设置桌面
                    wallpaperManager.setStream(
                        inputStream,
                        Rect(0, 0, screenWidth, screenHeight),
                        false,
                        WallpaperManager.FLAG_LOCK
                    )
                    return applyWallpaper(path, 1)
                }
            }
            return true
        } else {
            return false
        }
    }

    override fun getDialogTitle(): String = StringCrypto.decrypt("")

    override val category: String
        get() = StringCrypto.decrypt("")

    override val sourceKey: String
        get() = StringCrypto.decrypt("")

    override val prefKey: String
        get() = StringCrypto.decrypt("")

    override fun getCachedView(id: Int): View? {
        return viewCache7.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    override fun getMaxFileSize(): Long = 10485760L

    override fun clearViewCache() {
        viewCache7.clear()
    }
}
