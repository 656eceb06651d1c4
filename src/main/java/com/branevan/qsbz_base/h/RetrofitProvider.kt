/*
 * Builds Retrofit service instances that share one lazily created OkHttp client, whose interceptor
 * rebuilds the headers of each request sent through it. On each request, buildHeaders adds a fixed
 * set of headers plus, when AppHelper.readFlag() is true, one header holding a JSON object of
 * product, version, device and signature fields. Header names and values are decrypted through
 * StringCrypto on every call, not cached.
 */
package com.branevan.qsbz_base.h

import com.branevan.qsbz_utils.utils.AESUtils
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.core2.AppHolder
import app.core.AppHelper
import app.config.StringCrypto
import app.device.DeviceInfo2
import app.device.VersionInfo
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject

object RetrofitProvider {

    /**
     * Created on first getClient call and then reused by every service; Kotlin's default lazy mode
     * is synchronized, so concurrent first calls still build one client.
     */
    private val defaultHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(createInterceptor())
            .build()
    }

    private fun createInterceptor(): Interceptor {
        return Interceptor { chain -> intercept(chain) }
    }

    // 用本类生成的请求头替换原请求的全部请求头
    private fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val original = chain.request()
        val req = original.newBuilder().headers(buildHeaders()).build()
        return chain.proceed(req)
    }

    private fun buildHeaders(): Headers {
        val builder = Headers.Builder()
        val headerJson = buildHeaderJson()
        if (headerJson != null) {
            // addUnsafeNonAscii is used because the JSON text may hold non-ASCII characters, which
            // Headers.Builder.add rejects with an exception.
            builder.addUnsafeNonAscii(StringCrypto.decrypt("4B1F0E2A"), headerJson.toString())
        }
        builder.add(StringCrypto.decrypt("4B1F0E2B"), StringCrypto.decrypt(""))
        builder.add(StringCrypto.decrypt("4B1F0E2C"), StringCrypto.decrypt(""))
        return builder.build()
    }

    // 未就绪时返回 null，此时不添加该请求头
    private fun buildHeaderJson(): JSONObject? {
        if (!AppHelper.readFlag()) return null
        // One timestamp feeds both the time field and generateSign, so the signature matches the
        // time sent.
        val now = System.currentTimeMillis()
        val json = JSONObject()
        json.put(StringCrypto.decrypt("7A01"), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt("7A02"), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt("7A03"), AESUtils.respEncrypt(AppHolder.getPrdId()))
        json.put(StringCrypto.decrypt("7A04"), now)
        json.put(StringCrypto.decrypt("7A05"), AESUtils.generateSign(now))
        json.put(StringCrypto.decrypt("7A06"), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt("7A07"), VersionInfo.getVersionName(AppHolder.getContext()))
        // The version code is stored twice, once as a number and once as its string form.
        json.put(StringCrypto.decrypt("7A08"), VersionInfo.getVersionCode(AppHolder.getContext()))
        json.put(StringCrypto.decrypt("7A09"), VersionInfo.getVersionCode(AppHolder.getContext()).toString())
        json.put(StringCrypto.decrypt("7A0A"), DeviceInfo2.brand())
        json.put(StringCrypto.decrypt("7A0B"), DeviceInfo2.deviceId())
        json.put(StringCrypto.decrypt("7A0C"), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt("7A0D"), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt("7A0E"), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt("7A0F"), true)
        return json
    }

    // 服务器地址：系统属性 wallpaper.api.url
    // 对外入口：根据 API 接口创建服务实例
    fun <S> createService(serviceClass: Class<S>): S {
        // A new Retrofit is built per call but reuses the shared client; Retrofit requires the
        // base URL to end with a slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("wallpaper.api.url", "http://localhost/"))
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(serviceClass)
    }

    private fun getClient(): OkHttpClient {
        return defaultHttpClient
    }
}
