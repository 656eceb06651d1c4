/*
 * Retrofit description of the wallpaper backend. Every method posts to a fixed path and returns an
 * unstarted Call, whose response is parsed into a BaseResponse carrying the declared payload type.
 */
package app.wallpaper.data.config.api

import com.branevan.qsbz.shelf.home.CategoryBean
import com.branevan.qsbz.shelf.home.HomeItemBean
import com.branevan.qsbz.shelf.home.WallPaperBean
import com.branevan.qsbz.shelf.n.oss.StsConfigBean
import com.branevan.qsbz_base.bean.DeviceInfo
import com.branevan.qsbz_base.h.BaseResponse

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

import retrofit2.Call

/**
 * Each path begins with a slash, so Retrofit resolves it from the host root and ignores any path
 * in the base URL. Nothing is sent until the caller executes or enqueues the Call.
 */
interface ApiService {

    /**
     * 首页数据
     */
    @POST("/innovate-wallpaper-service/api/wallpaper/queryMixWallpaper")
    fun queryMixWallpaper(
        @Body requestBody: RequestBody
    ): Call<BaseResponse<ArrayList<HomeItemBean>>>

    /**
     * 获取壁纸分类
     */
    @POST("/innovate-wallpaper-service/api/wallpaper/queryCategoryList")
    fun queryCategoryList(
        @Body requestBody: RequestBody
    ): Call<BaseResponse<List<CategoryBean>>>

    /**
     * 查询用户制作的动态壁纸
     */
    @POST("/innovate-wallpaper-service/api/wallpaper/getUserDynamicMake")
    fun queryUserDynamicMake(
        @Body requestBody: RequestBody
    ): Call<BaseResponse<ArrayList<WallPaperBean>>>

    /**
     * 查询用户制作的静态壁纸
     */
    @POST("/innovate-wallpaper-service/api/wallpaper/getUserStaticMake")
    fun queryUserStaticMake(
        @Body requestBody: RequestBody
    ): Call<BaseResponse<ArrayList<WallPaperBean>>>


    /**
     * 保存制作素材
     */
    @POST("/innovate-wallpaper-service/api/wallpaper/saveMakeWallpaper")
    fun saveMakeWallpaper(
        @Body requestBody: RequestBody
    ): Call<BaseResponse<Any>>



    @POST("/innovate-wallpaper-service/api/account/login")
    fun login(): Call<BaseResponse<DeviceInfo>>


    @POST("/innovate-wallpaper-service/api/oss/getStsConfig")
    fun fetchStsConfig(): Call<BaseResponse<StsConfigBean>>


}
