/*
 * Uploads a local wallpaper file by HTTP PUT to a given URL, then submits the wallpaper parameters
 * through BusinessController and reports the result through SubmitCallback. upload drives the
 * flow: it checks the input, sends the file, and on success calls submit. Two flags record
 * finished steps, so calling upload again after a failure does not repeat work already done. After
 * a successful submit, a per-type counter kept with SPUtils is increased.
 */
package app.core.config.config.make.upload

import android.text.TextUtils
import app.config.StringCrypto
import com.blankj.utilcode.util.SPUtils
import com.branevan.qsbz.shelf.module.make.MakeWallpaperParameters
import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz_base.h.BaseResponse
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 提交资料
 */
class WallpaperSubmitter(private val type: Int, private val photoType: String, val callback: SubmitCallback) {

    /**
     * Set only after the PUT succeeds, so a later upload call skips the file transfer and goes
     * straight to submit.
     */
    private var hasUpload = false

    /**
     * Once set, submit reports success without calling the server again, so repeated calls cannot
     * submit twice.
     */
    private var hasSubmit = false

    /**
     * Recomputed from photoType on every read and sent with the submit request.
     */
    private val productType: String
        get() {
            if (photoType.contains(StringCrypto.decrypt(""))) {
                return StringCrypto.decrypt("")
            }
            return StringCrypto.decrypt("")
        }


    /**
     * 上传
     */
    fun upload(url: String?, parameters: MakeWallpaperParameters?) {
        // 空
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parameters?.path)) {
            // A null or empty URL or path fails at once, before any network work.
            callback.onError()
            return
        }
        // 是否已经上传
        if (hasUpload) {
            // parameters is non-null here, because a null parameters makes path null and fails the
            // check above.
            submit(parameters!!)
            return
        }
        val client = OkHttpClient()

        // The file is sent as the raw PUT body, with photoType parsed as its media type.
        val request = Request.Builder()
            .url(url!!)
            .put(RequestBody.create(photoType.toMediaTypeOrNull(), File(parameters?.path!!)))
            .build()
        // OkHttp runs these callbacks on its worker threads, so SubmitCallback may be called off
        // the main thread.
        client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) {
                callback.onError()
            }

            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {
                // Only the status code is needed, so the body is closed at once to free the
                // connection.
                response.close()
                if (!response.isSuccessful) {
                    callback.onError()
                    return
                }
                hasUpload = true
                submit(parameters!!)
            }
        })
    }

    /**
     * 提交作品
     */
    fun submit(parameters: MakeWallpaperParameters) {
        if (hasSubmit) {
            callback.onSuccess()
            return
        }

        BusinessController.instance
            .submitMakeWallpaper(parameters, type, productType)
            .enqueue(object : Callback<BaseResponse<Any>> {
                override fun onResponse(
                    call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>
                ) {
                    // Any non-2xx HTTP status counts as failure; the BaseResponse body is not
                    // checked.
                    if (!response.isSuccessful) {
                        callback.onError()
                        return
                    }
                    hasSubmit = true
                    callback.onSuccess()
                    // Type 0 and type 1 each keep their own counter, and other types keep none; a
                    // missing key reads as 0, so the first success stores 1 and a stored 2 becomes
                    // 3.
                    when (type) {
                        0 -> {
                            val finishCount = SPUtils.getInstance()
                                .getInt(StringCrypto.decrypt("52A0C3E1"), 0)
                            SPUtils.getInstance()
                                .put(StringCrypto.decrypt("52A0C3E1"), finishCount + 1)
                        }

                        1 -> {
                            val finishCount = SPUtils.getInstance()
                                .getInt(StringCrypto.decrypt("52A0C3E2"), 0)
                            SPUtils.getInstance()
                                .put(StringCrypto.decrypt("52A0C3E2"), finishCount + 1)
                        }
                    }
                }

                // Network or conversion errors leave hasSubmit false, so a later call retries the
                // submit.
                override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                    callback.onError()
                }
            })
    }
}
