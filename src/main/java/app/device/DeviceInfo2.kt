/*
 * Supplies device details: an identifier read first from the SPUtils SharedPreferences cache, then
 * from Settings.Secure, and stored back so later calls hit the cache; the Build brand; and the
 * screen size, taken from display metrics fetched through the application held by AppHolder and
 * kept for reuse.
 */
package app.device

import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import app.config.StringCrypto
import app.core2.AppHolder
import com.blankj.utilcode.util.SPUtils

object DeviceInfo2 {
    fun deviceId(): String {
        //获取本地缓存
        val id = SPUtils.getInstance().getString(StringCrypto.decrypt("3D5E0C71"),null)
        // Only a non-empty cached value returns early, so a null or empty entry falls through to
        // the system setting.
        if (!TextUtils.isEmpty(id)) {
            return id
        }
        //从系统设置读取
        val secureId = Settings.Secure.getString(AppHolder.getApplication().contentResolver,
            StringCrypto.decrypt("")
        )
        if (!TextUtils.isEmpty(secureId)) {
            SPUtils.getInstance().put(StringCrypto.decrypt("3D5E0C71"), secureId)
            return secureId
        }

        //返回默认值
        return StringCrypto.decrypt("")
    }

    fun brand(): String? {
        return Build.BRAND
    }

    private var displayMetrics: DisplayMetrics? = null

    fun screenHeight(): Int? {
        // Both size methods share this field, so whichever runs first fetches the metrics and the
        // other reuses them.
        if (displayMetrics == null) {
            displayMetrics = AppHolder.getApplication().resources.displayMetrics
        }
        return displayMetrics?.heightPixels
    }

    fun screenWidth(): Int? {
        if (displayMetrics == null) {
            displayMetrics = AppHolder.getApplication().resources.displayMetrics
        }
        return displayMetrics?.widthPixels
    }
}
