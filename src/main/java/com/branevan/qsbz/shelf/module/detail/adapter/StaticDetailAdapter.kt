/*
 * Binds each wallpaper item to a preview image, a name and a debounced set button, and tapping
 * that button downloads the resized image under a loading popup that blocks back presses and
 * outside touches. On success, on API 24 and above, the downloaded path goes to a centered list
 * popup. The tapped index is handed to setWallpaperStream after a one-second delay on the UI
 * thread. That method applies the file through WallpaperManager to the lock screen, the home
 * screen or both, and a toast reports the boolean result.
 */
package com.branevan.qsbz.shelf.module.detail.adapter

import android.app.WallpaperManager
import android.graphics.Rect
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.config.StringCrypto
import app.core2.DownloadListener
import app.core2.Downloader
import app.device.image.load
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.XPopupUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.branevan.qsbz.shelf.R
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.n.BusinessController
import java.io.File
import java.io.FileInputStream

/**
 * 静态壁纸详情, 设置壁纸
 */
class StaticDetailAdapter :
    BaseQuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.layout_wallpaper_detail_4_static) {
    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        // The preview loads wallpaperImg, while the file that actually gets applied is downloaded
        // from reSizeImg.
        holder.itemView.findViewById<ImageView>(R.id.ivDetail).load(bean.wallpaperImg)
        holder.itemView.findViewById<TextView>(R.id.tvDesc).text = bean.wallpaperName
        // Single debouncing ignores rapid repeat taps, so one tap starts one download.
        ClickUtils.applySingleDebouncing(holder.itemView.findViewById<TextView>(R.id.tvSet)) {
            // 下载壁纸
            downloadWallpaper(bean)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun showSetOptions(filePath: String) {
        // The tapped list index becomes the position read by setWallpaperStream: 0 is lock screen,
        // 1 is home screen, 2 is both.
        XPopup.Builder(context)
            .hasShadowBg(false)
            .isDestroyOnDismiss(false)
            .isDarkTheme(false)
            .borderRadius(XPopupUtils.dp2px(context, 15f))
            .asCenterList(
                StringCrypto.decrypt(""),
                arrayOf(
                    StringCrypto.decrypt(""),
                    StringCrypto.decrypt(""),
                    StringCrypto.decrypt("")
                )
            ) { position, text ->
                ThreadUtils.runOnUiThreadDelayed({
                    // This loading popup cannot be dismissed by back or outside touch, so it stays
                    // up until the wallpaper call returns.
                    val now: BasePopupView = XPopup.Builder(context)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .hasBlurBg()
                        .asLoading(StringCrypto.decrypt(""))
                    now.show()
                    // The wallpaper call runs synchronously on the UI thread, between show and
                    // dismiss of the loading popup.
                    val success = setWallpaperStream(filePath, position)
                    now.dismiss()
                    if (success) {
                        ToastUtils.showShort(StringCrypto.decrypt(""))
                    } else {
                        ToastUtils.showShort(StringCrypto.decrypt(""))
                    }
                }, 1000)
            }
            .show()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun setWallpaperStream(filePath: String, position: Int): Boolean {
        val file = File(filePath)
        // A missing file returns false, which leads to the second toast branch.
        if (!file.exists()) {
            return false
        }
        val wallpaperManager = WallpaperManager.getInstance(context)
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // Both the desired-dimension hint and the crop Rect use the screen size, so on a 1080x2340
        // screen the visible crop is Rect(0, 0, 1080, 2340) in image pixels from the top-left. The
        // false argument turns off backup of the wallpaper.
        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight)
        val stream = FileInputStream(file)
        // Positions other than 0, 1 and 2 match no branch, so the stream is closed and true is
        // returned without setting anything.
        when (position) {
            0 -> {
                // Set wallpaper for the lock screen
                wallpaperManager.setStream(
                    stream,
                    Rect(0, 0, screenWidth, screenHeight),
                    false,
                    WallpaperManager.FLAG_LOCK
                )
            }

            1 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    wallpaperManager.setStream(
                        stream,
                        Rect(0, 0, screenWidth, screenHeight),
                        false,
                        WallpaperManager.FLAG_SYSTEM
                    )
                } else {
                    wallpaperManager.setStream(stream)
                }
            }


            2 -> {
                // Set wallpaper for the lock screen, then for the home screen
                wallpaperManager.setStream(
                    stream,
                    Rect(0, 0, screenWidth, screenHeight),
                    false,
                    WallpaperManager.FLAG_LOCK
                )
                // The first setStream consumes the stream, so it is closed here. The recursive
                // call with position 1 opens a fresh stream on the same file, and its result
                // becomes the result for "both".
                stream.close()
                return setWallpaperStream(filePath, 1)
            }

        }
        stream.close()
        return true
    }

    /**
     * 下载壁纸
     */
    private fun downloadWallpaper(bean: WallPaperBean) : Boolean {
        val savePath = BusinessController.instance.getWallpaperFilePath(context, bean)
        val loadingPopupView: LoadingPopupView = XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .hasBlurBg()
            .asLoading(StringCrypto.decrypt(""))
        loadingPopupView.show()
        // The string passed to onSuccess is used as the path of the saved file.
        Downloader.download(bean.reSizeImg, savePath, object : DownloadListener<String> {
            override fun onFailure() {
                loadingPopupView.dismiss()
                ToastUtils.showShort(StringCrypto.decrypt(""))
            }

            // Progress is ignored, and the loading popup shows no percentage.
            override fun onProgress(progress: Int, max: Int) {
            }

            override fun onSuccess(msg: String) {
                loadingPopupView.dismiss()
                // Below API 24 the popup is dismissed and no set options appear.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    showSetOptions(msg)
                }
            }

        })
        // True is returned as soon as the download starts, before its outcome is known.
        return true
    }
}
