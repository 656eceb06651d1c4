/*
 * Reads the app's version code and name from PackageManager and caches the PackageInfo after the
 * first successful lookup. It also reports the op package name on Android 10 and later.
 */
package app.device

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import app.core2.AppHolder

object VersionInfo {

    private var packageInfo: PackageInfo? = null

    private fun loadPackageInfo(context: Context): PackageInfo? {
        // A failed lookup leaves the cache null, so the next call tries again.
        if (packageInfo != null) return packageInfo

        return try {
            val pm: PackageManager = context.packageManager
            packageInfo = pm.getPackageInfo(context.packageName, 0)
            packageInfo
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getVersionCode(context: Context): Int {
        // Falls back to 0 when the package lookup fails.
        return if (loadPackageInfo(context) != null) packageInfo!!.versionCode else 0
    }

    fun getVersionName(context: Context): String {
        // Falls back to an empty string when the lookup fails.
        return if (loadPackageInfo(context) != null) packageInfo!!.versionName else ""
    }

    fun getOpPackageName(): String {
        // Below Android 10 no context is read and an empty string is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppHolder.getContext().opPackageName // ⚠️Android 10+ 可用
        } else {
            "" // 舊版本不支援
        }
    }
}
