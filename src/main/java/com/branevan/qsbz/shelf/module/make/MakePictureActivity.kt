/*
 * Shows a chosen wallpaper image and lets the user apply it to the lock screen, the home screen,
 * or both. initView loads the image at wallpaperParameters.path into the ivDetail view with Glide.
 * On Android N or later, bindContent opens a centered list popup whose three entries map to
 * positions 0, 1 and 2. Picking an entry waits one second, shows a loading popup, calls
 * applyWallpaper, and then shows one of two toasts based on its Boolean result. Views are looked
 * up through a map cache that clearViewCache empties.
 */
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

    /**
     * Holds views that getCachedView has found, keyed by view id, so each id is looked up once
     * until clearViewCache runs.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId() = R.layout.activity_make_picture

    override fun getMode() = 1

    override fun getExtraTag(): String = StringCrypto.decrypt("")

    override fun initView() {
        super.initView()
        val glide = Glide.with(this)
        val parameters = wallpaperParameters
        glide.load(parameters?.path)
            .into(getCachedView(R.id.ivDetail) as ImageView)
    }

    override fun bindContent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // No dialog is offered below Android N, because applyWallpaper relies on the
            // flag-taking setStream overload. A missing path is passed on as an empty string.
            showWallpaperDialog(wallpaperParameters?.path ?: "")
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun showWallpaperDialog(path: String) {
        XPopup.Builder(this)
            .hasShadowBg(false)
            .isDestroyOnDismiss(false)
            .isDarkTheme(false)
            .borderRadius(XPopupUtils.dp2px(this, 15.0f))
            .asCenterList(
                StringCrypto.decrypt(""),
                arrayOf(
                    StringCrypto.decrypt(""),
                    StringCrypto.decrypt(""),
                    StringCrypto.decrypt("")
                ),
                { position, _ ->
                    ThreadUtils.runOnUiThreadDelayed({
                        // Back presses and outside touches cannot close this loader, so it stays
                        // until applyWallpaper returns. The block runs 1000 ms after the list item
                        // is picked.
                        val popupView = XPopup.Builder(this).dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false).asLoading()
                            .setTitle(StringCrypto.decrypt(""))
                            .show()
                        // The position is the index of the picked list entry: 0 is the lock
                        // screen, 1 is the home screen and 2 is both.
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
        // If the file is missing, the method returns false without touching the wallpaper manager.
        if (file.exists()) {
            val wallpaperManager = WallpaperManager.getInstance(this@MakePictureActivity)
            val screenWidth = ScreenUtils.getScreenWidth()
            val screenHeight = ScreenUtils.getScreenHeight()
            // Asks for a wallpaper exactly the size of the screen. The Rect below crops the image
            // to the same top-left region, for example 0,0 to 1080,2340 on a 1080x2340 screen.
            wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
            val inputStream = FileInputStream(file)
            // A position outside 0–2 sets nothing but still returns true.
            when (position) {
                0 -> {
                    // Passing false turns off backup of this wallpaper, and FLAG_LOCK limits it to
                    // the lock screen.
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
                    // The stream is closed first because the recursive call opens its own stream
                    // on the same file for the home screen. Its result becomes the result for
                    // position 2.
                    inputStream.close()
                    return applyWallpaper(path, 1)
                }
            }
            inputStream.close()
            return true
        } else {
            return false
        }
    }

    override fun getOutputName(): String = StringCrypto.decrypt("")

    override fun getRequestTag(): String = StringCrypto.decrypt("")

    override fun getBasePath(): String = StringCrypto.decrypt("")

    override fun getSavedDirectory(): String = StringCrypto.decrypt("")

    /**
     * getOrPut stores only views that were found. When findViewById returns null, the non-local
     * return exits with null and caches nothing, so a later call searches again.
     */
    override fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    /**
     * 10485760 bytes is 10 MiB (10 × 1024 × 1024).
     */
    override fun getSizeLimit(): Long = 10485760L

    override fun clearViewCache() {
        viewCache.clear()
    }
}
