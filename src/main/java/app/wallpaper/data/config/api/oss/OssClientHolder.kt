/*
 * Keeps one shared OSS client built from STS credentials and uses it to sign PUT upload URLs.
 * ensureClient fetches the credentials through an async Retrofit call, and its callback sets a
 * ten-minute local expiry and then builds or refreshes the client. generatePresignedUrl checks
 * that expiry first, so callers receive null until a later call runs after the callback.
 */
package app.wallpaper.data.config.api.oss

import android.content.Context

import app.config.StringCrypto
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.HttpMethod
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.DateUtil
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest
import com.branevan.qsbz.shelf.n.BusinessController
import com.branevan.qsbz.shelf.n.oss.StsConfigBean
import com.branevan.qsbz_base.h.BaseResponse

object OssClientHolder {
    private var oss: OSS? = null

    /**
     * Uses the skew-corrected clock, in milliseconds; 0 means no credentials have been received
     * yet.
     */
    private var expiration = 0L

    private fun isExpired() = expiration == 0L || DateUtil.getFixedSkewedTimeMillis() > expiration

    // Prepends the prefix to the trimmed endpoint when it is missing; otherwise the endpoint is returned as given
    private fun normalizeEndpoint(endpoint: String): String {
        val trimmed = endpoint.trim()
        return if (!trimmed.startsWith(StringCrypto.decrypt(""))) {
            StringCrypto.decrypt("") + trimmed
        } else {
            endpoint
        }
    }

    private fun configureClient(
        context: Context,
        accessKey: String,
        secretKey: String,
        endpoint: String,
        stsToken: String,
    ) {
        // onResponse sets a fresh expiry before calling this, so on that path isExpired is false
        // and the else branch builds a new client.
        if (oss != null && isExpired()) {
            oss?.updateCredentialProvider(
                OSSStsTokenCredentialProvider(
                    accessKey,
                    secretKey,
                    stsToken,
                )
            )
        } else {
            val credentialProvider = OSSStsTokenCredentialProvider(
                accessKey,
                secretKey,
                stsToken,
            )
            // Holds the application context so the singleton does not retain the caller's context.
            oss = OSSClient(context.applicationContext, endpoint, credentialProvider)
        }
    }

    fun ensureClient(context: Context) {
        if (oss != null && !isExpired()) return
        val sts = BusinessController.instance.getStsConfig()
        sts.enqueue(object : Callback<BaseResponse<StsConfigBean>> {
            override fun onResponse(
                call: Call<BaseResponse<StsConfigBean>>,
                response: Response<BaseResponse<StsConfigBean>>,
            ) {
                // A missing body or data leaves expiration unchanged, so the next ensureClient
                // call tries again.
                val sts = response.body()?.data ?: return
                // 10 * 60 * 1000 = 600000 ms, counted from when the response arrives.
                expiration = DateUtil.getFixedSkewedTimeMillis() + 10 * 60 * 1000
                configureClient(
                    context = context,
                    accessKey = sts.accessKeyId!!,
                    secretKey = sts.accessKeySecret!!,
                    endpoint = normalizeEndpoint(sts.endpoint!!),
                    stsToken = sts.securityToken!!,
                )
            }

            override fun onFailure(call: Call<BaseResponse<StsConfigBean>>, t: Throwable) {
            }
        })
    }

    fun generatePresignedUrl(
        contentType: String,
        context: Context,
        objectKey: String
    ): String? {
        // The refresh is asynchronous, so this call returns null even when the fetch later
        // succeeds.
        if (isExpired()) {
            ensureClient(context)
            return null
        }
        try {
            // The first argument is the bucket name.
            val request = GeneratePresignedUrlRequest(StringCrypto.decrypt("3f6a2c9e1b"), objectKey)
            request.method = HttpMethod.PUT
            request.contentType = contentType
            // 30 * 60 = 1800 is passed to the SDK as the URL's validity length.
            request.expiration = 30 * 60
            // The Content-Type is signed into the URL, so the upload must send the same value.
            return oss!!.presignConstrainedObjectURL(request)
        } catch (e: ClientException) {
            e.printStackTrace()
        }
        return null
    }

}
