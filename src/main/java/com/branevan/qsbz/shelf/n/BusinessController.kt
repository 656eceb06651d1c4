/*
 * Builds the app's wallpaper server requests and works out where wallpaper files live on disk,
 * through one lazily created shared instance. The body-building request methods each get a fresh
 * ApiService from RetrofitProvider. They nest their parameters in a map under one encrypted outer
 * key, serialize it with Gson and return the Call without running it, so callers decide when to
 * enqueue or execute it. Path methods join the app's external cache or files directory with a
 * decrypted folder name, the wallpaper id and a decrypted suffix. The chosen wallpaper path is
 * kept through SPUtils: saveWallpaperPath writes it and getWallpaperPath reads it.
 */
package com.branevan.qsbz.shelf.n

import android.app.WallpaperManager
import android.content.Context
import app.config.StringCrypto
import app.wallpaper.data.config.api.ApiService
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.branevan.qsbz.shelf.home.CategoryBean
import com.branevan.qsbz.shelf.home.HomeItemBean
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.module.detail.VideoWallpaperService
import com.branevan.qsbz.shelf.module.make.MakeWallpaperParameters
import com.branevan.qsbz.shelf.n.oss.StsConfigBean
import com.branevan.qsbz_base.bean.DeviceInfo
import com.branevan.qsbz_base.h.BaseResponse
import com.branevan.qsbz_base.h.RetrofitProvider
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BusinessController private constructor() {
    companion object {
        @JvmField
        val wallpaperPathKey = StringCrypto.decrypt("4502F00B6C172D185B115C223F4D1C373D563A")
        /**
         * SYNCHRONIZED lazy builds exactly one BusinessController even if several threads first
         * ask for instance at once; the private constructor leaves this as the only way to get
         * one.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BusinessController() }

        val instance: BusinessController
            get() = instanceHolder.value
    }

    /**
     * Body shape is {outerKey: {classifyKey: classifyId, pageKey: pageIndex}}, so classifyId 3 and
     * pageIndex 1 give an outer object holding those two numbers.
     */
    fun fetchUserDynamicMakes(classifyId: Int, pageIndex: Int): Call<BaseResponse<ArrayList<WallPaperBean>>> {
        val r = RetrofitProvider.createService(ApiService::class.java)
        // 外层再包一层 Map
        val params = mapOf(
            StringCrypto.decrypt("0F710642551718021A255307E165D8F0483ECB") to classifyId,
            StringCrypto.decrypt("552B46") to pageIndex
        )
        val body = mapOf(StringCrypto.decrypt("412413115A337465") to params)
        val json = GsonUtils.toJson(body)

        // toMediaTypeOrNull yields null rather than throwing if the decrypted string does not
        // parse, and the body is still built.
        val requestBody = json.toRequestBody(StringCrypto.decrypt("5F192E0F5233471D20415E35211E1F1D").toMediaTypeOrNull())
        return r.queryUserDynamicMake(requestBody)
    }


    /**
     * Adds a decrypted folder name under the external cache directory with no trailing separator;
     * the folder is not created here.
     */
    fun getCacheDirPath(context: Context): String {
        return StringBuilder().append(context.externalCacheDir?.absolutePath).append(File.separator)
            .append(StringCrypto.decrypt("553814")).toString()
    }


    /**
     * Reads back whatever saveWallpaperPath last stored under wallpaperPathKey.
     */
    fun getWallpaperPath(): String {
        return SPUtils.getInstance().getString(wallpaperPathKey)
    }

    fun isVideoWallpaperSet(context: Context?): Boolean {
        val wm = WallpaperManager.getInstance(context) ?: return false
        // wallpaperInfo is null unless a live wallpaper is active, so a static image wallpaper
        // ends here with false.
        val wallpaperInfo = wm.wallpaperInfo ?: return false

        // True only when the live wallpaper's service class equals VideoWallpaperService and its
        // package equals this app's, both compared ignoring case.
        return if (context != null && VideoWallpaperService::class.java.name.equals(
                wallpaperInfo.serviceName,
                true
            ) && context.packageName.equals(wallpaperInfo.packageName, true)
        ) {
            true
        } else {
            false
        }
    }

    fun getWallpaperCachePath(context: Context, bean: WallPaperBean): String {
        // Example: id 42 gives cacheDir, separator, folder, separator, "42", suffix; a separator
        // is added because getCacheDirPath does not end with one.
        return getCacheDirPath(context) + File.separator + bean.id + StringCrypto.decrypt("1F150B")
    }


    fun getWallpaperStoragePath(context: Context, bean: WallPaperBean): String {
        // Same file name as the cache path but under the external files folder; it equals
        // getWallpaperFilePath's result because getFilesDirPath and getExternalFilesPath have
        // identical bodies.
        return getFilesDirPath(context) + File.separator + bean.id + StringCrypto.decrypt("1F150B")
    }

    fun getFilesDirPath(context: Context): String {
        return context.getExternalFilesDir(StringCrypto.decrypt("553814"))?.absolutePath + ""
    }

    private fun getExternalFilesPath(context: Context): String {
        return context.getExternalFilesDir(StringCrypto.decrypt("553814"))?.absolutePath + ""
    }

    fun getWallpaperFilePath(context: Context, bean: WallPaperBean): String {
        return StringBuilder(getExternalFilesPath(context)).append(File.separator).append(bean.id)
            .append(StringCrypto.decrypt("1F150B")).toString()
    }


    fun saveWallpaperPath(context: Context, bean: WallPaperBean, path: String): Boolean {
        val f = File(path)
        // Stores path only if a file already exists there and returns whether it stored it, so the
        // file must be written before this call.
        return if (f.exists()) {
            SPUtils.getInstance().put(wallpaperPathKey, path)
            true
        } else {
            false
        }
    }


    /** 获取 STS 配置 */
    fun getStsConfig(): Call<BaseResponse<StsConfigBean>> {
        // Unlike the other request methods, this sends no parameters.
        val r = RetrofitProvider.createService(ApiService::class.java)
        return r.fetchStsConfig()
    }

    /** 获取分类（可带 initPid） */
    fun fetchCategories(initPid: Int = 0): Call<BaseResponse<List<CategoryBean>>> {
        val r = RetrofitProvider.createService(ApiService::class.java)
        // initPid defaults to 0 and is the only inner field.
        val body = mapOf(
            StringCrypto.decrypt("412413115A337465") to mapOf(
                StringCrypto.decrypt("021E2F211145576F") to initPid
            )
        )
        val json = GsonUtils.toJson(body)
        val requestBody =
            json.toRequestBody(StringCrypto.decrypt("5F192E0F5233471D20415E35211E1F1D").toMediaTypeOrNull())
        return r.queryCategoryList(requestBody)
    }

    /** 首页列表（分页） */
    fun fetchHomeItems(
        type: Int,
        page: Int,
        pageSize: Int = 10,
        hot: Int = 0
    ): Call<BaseResponse<ArrayList<HomeItemBean>>> {
        val r = RetrofitProvider.createService(ApiService::class.java)
        // pageSize defaults to 10 and hot to 0; the fifth entry sends a fixed decrypted value, not
        // a caller argument.
        val body = mapOf(
            StringCrypto.decrypt("412413115A337465") to mapOf(
                StringCrypto.decrypt("08") to type,
                StringCrypto.decrypt("14160F") to page,
                StringCrypto.decrypt("40421C0A40250C1B26") to pageSize,
                StringCrypto.decrypt("501E5B") to hot,
                StringCrypto.decrypt("171510") to StringCrypto.decrypt("3E071C413F1C34")
            )
        )
        val json = GsonUtils.toJson(body)
        val requestBody =
            json.toRequestBody(StringCrypto.decrypt("5F192E0F5233471D20415E35211E1F1D").toMediaTypeOrNull())
        return r.queryMixWallpaper(requestBody)
    }


    /** 设备基础信息 */
    fun fetchDeviceInfo() {
        val r = RetrofitProvider.createService(ApiService::class.java)
        // The call is enqueued at once with empty callbacks, so the method returns before any
        // response and no result reaches a caller.
        r.login().enqueue(object : Callback<BaseResponse<DeviceInfo>> {
            override fun onResponse(
                call: Call<BaseResponse<DeviceInfo>>,
                response: Response<BaseResponse<DeviceInfo>>
            ) {
            }

            override fun onFailure(call: Call<BaseResponse<DeviceInfo>>, t: Throwable) {
            }
        })
    }


    /** 获取壁纸列表 */
    fun fetchUserStaticMakes(page: Int, pageSize: Int): Call<BaseResponse<ArrayList<WallPaperBean>>> {
        val r = RetrofitProvider.createService(ApiService::class.java)

        // 外层再包一层 Map
        val p = mapOf(
            StringCrypto.decrypt("552B46") to page,
            StringCrypto.decrypt("40421C07250C23") to pageSize
        )
        val body = mapOf(StringCrypto.decrypt("412413115A337465") to p)
        val json = GsonUtils.toJson(body)

        val requestBody = json.toRequestBody(
            StringCrypto.decrypt("5F192E0F5233471D20415E35211E1F1D").toMediaTypeOrNull()
        )

        return r.queryUserStaticMake(requestBody)
    }


    /** 提交制作壁纸 */
    fun submitMakeWallpaper(
        p: MakeWallpaperParameters,
        makeWallpaperState: Int,
        prefix: String
    ): Call<BaseResponse<Any>> {
        val r = RetrofitProvider.createService(ApiService::class.java)
        // A null name becomes ""; the second entry is prefix plus name, so "u_" and "sky" give
        // "u_sky", and a null name leaves just the prefix.
        val params = mapOf(
            StringCrypto.decrypt("331D3001396351") to (p.name ?: ""),
            StringCrypto.decrypt("402C4504506F5E202F275C") to (prefix + (p.name ?: "")),
        )
        // The inner map reuses the outer wrapper's encrypted key, so params sits one level deeper,
        // beside makeWallpaperState.
        val body = mapOf(
            StringCrypto.decrypt("412413115A337465") to mapOf(
                StringCrypto.decrypt("312E291414435D4D3E2E4C0C2F") to makeWallpaperState,
                StringCrypto.decrypt("412413115A337465") to params
            )
        )
        val json = GsonUtils.toJson(body)
        val mediaType = StringCrypto.decrypt("5F192E0F5233471D20415E35211E1F1D").toMediaTypeOrNull()
        val requestBody = json.toRequestBody(mediaType)
        return r.saveMakeWallpaper(requestBody)
    }
}
