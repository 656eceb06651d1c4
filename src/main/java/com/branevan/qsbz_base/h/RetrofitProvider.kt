package com.branevan.qsbz_base.h

import com.branevan.qsbz_utils.utils.AESUtils
import apiclient.ApiClient
import apiclient.converter.defaults.DefaultConverterFactory
import app.base.common.context.ContextHolder
import app.core.AppHelper
import app.base.common.helper.CryptoCipherCompat
import app.base.startup.WorkerInitializer
import app.config.StringCrypto
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject

object RetrofitProvider {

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
            builder.addUnsafeNonAscii(StringCrypto.decrypt(""), headerJson.toString())
        }
        builder.add(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        builder.add(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        return builder.build()
    }

    // 未就绪时返回 null，此时不添加该请求头
    private fun buildHeaderJson(): JSONObject? {
        if (!WorkerInitializer.readFlag()) return null
        val now = System.currentTimeMillis()
        val json = JSONObject()
        json.put(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt(""), AESUtils.respEncrypt(CryptoCipherCompat.cipherKey()))
        json.put(StringCrypto.decrypt(""), now)
        json.put(StringCrypto.decrypt(""), AESUtils.generateSign(now))
        json.put(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt(""), AppHelper.cID(ContextHolder.get()))
        json.put(StringCrypto.decrypt(""), AppHelper.appInfo(ContextHolder.get()))
        json.put(StringCrypto.decrypt(""), AppHelper.appInfo(ContextHolder.get()).toString())
        json.put(StringCrypto.decrypt(""), CryptoCipherCompat.marker())
        json.put(StringCrypto.decrypt(""), AppHelper.identifier())
        json.put(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt(""), StringCrypto.decrypt(""))
        json.put(StringCrypto.decrypt(""), true)
        return json
    }

    // 对外入口：根据 API 接口创建服务实例
    fun <S> createService(serviceClass: Class<S>): S {
        val retrofit = ApiClient.Builder()
            .baseUrl(StringCrypto.decrypt(""))
            .client(getClient())
            .addConverterFactory(DefaultConverterFactory.create())
            .build()
        return retrofit.create(serviceClass)
    }

    private fun getClient(): OkHttpClient {
        return defaultHttpClient
    }
}
