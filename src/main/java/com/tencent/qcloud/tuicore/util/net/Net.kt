package com.tencent.qcloud.tuicore.util.net

import com.tencent.qcloud.tuicore.util.SPUtils
import converter.JsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object Net {
    lateinit var retrofit: Retrofit
    private fun createClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // 60.toLong() binds before the multiply, so each product is a Long: 1000 * 60 = 60000 ms,
        // one minute.
        builder.j(1000 * 60.toLong(), TimeUnit.MILLISECONDS)
        builder.d(1000 * 60.toLong(), TimeUnit.MILLISECONDS)
        builder.l(1000 * 60.toLong(), TimeUnit.MILLISECONDS)
        // Attach the saved login token to every request
        builder.a {
            val builder = it.L().g()
            val token = SPUtils.getInstance().getString("userToken")
            // An empty stored token sends no Authorization header; a present one is sent as is,
            // with no scheme prefix.
            if (token.isNotEmpty()) {
                builder.a("Authorization", token)
            }
            it.proceed(builder.b())
        }
        return builder.b()
    }
    /**
     * initConfig must run first, since retrofit is lateinit and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun <T> create(c: Class<T>) :T {
        return retrofit.create(c)
    }
    fun initConfig(baseUrl: String) {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createClient())
            .a(JsonConverterFactory.create())
            .d()
    }
}
