/*
 * Builds one shared Retrofit instance and creates service interfaces from it. Its OkHttp client
 * attaches the stored token to every request. initConfig must run before any create call, because
 * reading the lateinit retrofit earlier throws.
 */
package com.tencent.qcloud.tuicore.util.net

import com.tencent.qcloud.tuicore.util.SPUtils
import com.tencent.qcloud.tuicore.util.net.converter.JsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object Net {
    lateinit var retrofit: Retrofit
    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // 1000 * 60 milliseconds is 60000, one minute, and all three timeouts use it.
        builder.readTimeout(1000 * 60.toLong(), TimeUnit.MILLISECONDS)
        builder.connectTimeout(1000 * 60.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(1000 * 60.toLong(), TimeUnit.MILLISECONDS)
        // Attach the saved login token to every request
        builder.addInterceptor {
            val builder = it.request().newBuilder()
            val token = SPUtils.getInstance().getString("userToken")
            // When the stored token is empty the Authorization header is left off, so the request
            // goes out without it.
            if (token.isNotEmpty()) {
                builder.addHeader("Authorization", token)
            }
            it.proceed(builder.build())
        }
        return builder.build()
    }
    fun <T> create(c: Class<T>) :T {
        return retrofit.create(c)
    }
    inline fun <reified T> create(): T = create(T::class.java)
    /**
     * Calling this again replaces the shared instance. Services created earlier keep the instance
     * they were built from.
     */
    fun initConfig(baseUrl: String) {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createClient())
            .addConverterFactory(JsonConverterFactory.create())
            .build()
    }
}
