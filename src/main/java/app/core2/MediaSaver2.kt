/*
 * Saves a remote image or video to the device. Each public entry first requests a permission and
 * downloads only once it is granted, into a timestamped file under the external cache directory.
 * After a successful download, MediaSaver copies the file according to its media type, the
 * callback receives completion or an error, and the cached file is deleted.
 */
package app.core2

import android.content.Context
import app.config.StringCrypto
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.branevan.qsbz_utils.utils.MediaSaveError
import com.branevan.qsbz_utils.utils.MediaTyeInfo
import java.io.File

object  MediaSaver2 {

    /**
     * The target path is built before the download starts so that the same path can be deleted
     * after the copy. A failed download reports DOWNLOAD_FAILED and never reaches MediaSaver.
     */
    private fun doSave(context: Context, url: String, info:MediaTyeInfo, callback: MediaSaveCallback){
        val downloadFilePath = buildFilePath(context, info, url)
        Downloader.download(url, downloadFilePath, object : app.core2.DownloadListener<String> {
            override fun onProgress(loaded: Int, total: Int) {
            }
            override fun onFailure() {
                callback?.onError(MediaSaveError.DOWNLOAD_FAILED)
            }
            // t is the file path handed back by Downloader. The media type picks the MediaSaver
            // call, and its boolean result picks completion or SAVE_FAILED.
            override fun onSuccess(t: String) {
                val result = when (info) {
                    MediaTyeInfo.IMAGE -> MediaSaver.saveBitmapFromPath(context, t)
                    MediaTyeInfo.VIDEO -> MediaSaver.saveVideo(context, t)
                }
                if (result) {
                    callback?.onComplete()
                } else {
                    callback?.onError(MediaSaveError.SAVE_FAILED)
                }
                // Runs after the callback has fired, so the callback must not rely on the cached
                // file still existing.
                FileUtils.delete(downloadFilePath)
            }
        })
    }
    /**
     * The request is asynchronous. If it is granted the download starts; if it is denied a toast
     * is shown and PERMISSION_DETAIN is reported without any download.
     */
    private fun requestPermission(context: Context, url: String, info:MediaTyeInfo, callback: MediaSaveCallback){
        PermissionUtils.permission(StringCrypto.decrypt(""))
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    doSave(context, url, info, callback)
                }
                override fun onDenied() {
                    ToastUtils.showShort(StringCrypto.decrypt(""))
                    callback.onError(MediaSaveError.PERMISSION_DETAIN)
                }
        }).request()
    }
    /**
     * The file name places the current time in milliseconds, for example 1700000000000, between a
     * prefix and a suffix chosen by type, so saves made in different milliseconds get distinct
     * files.
     */
    private fun buildFilePath(mContext: Context, info: MediaTyeInfo, downloadUrl: String): String {
        //文件路径：外部缓存目录/子目录/带时间戳的文件名
        val filePath =
                StringBuilder().append(mContext.getExternalCacheDir()?.getAbsolutePath())
                    .append(File.separator)
                    .append(StringCrypto.decrypt(""))
                    .append(File.separator)
                    .append(when (info) {
                        MediaTyeInfo.VIDEO -> StringCrypto.decrypt("") + System.currentTimeMillis() + StringCrypto.decrypt("")
                        MediaTyeInfo.IMAGE -> StringCrypto.decrypt("") + System.currentTimeMillis() + StringCrypto.decrypt("")
                    })
                    .toString()
        return filePath
    }

    /**
     * Returns at once; the outcome arrives only through the callback.
     */
    fun saveVideo(
            context: Context,
            downloadUrl: String,
            callback: MediaSaveCallback
    ) {
        requestPermission(context, downloadUrl, MediaTyeInfo.VIDEO, callback)
    }

    /**
     * Same flow as saveVideo, but the download is routed to MediaSaver.saveBitmapFromPath.
     */
    fun saveImage(
            context: Context,
            downloadUrl: String,
            callback: MediaSaveCallback
    ) {
        requestPermission(context, downloadUrl, MediaTyeInfo.IMAGE, callback)
    }
}
