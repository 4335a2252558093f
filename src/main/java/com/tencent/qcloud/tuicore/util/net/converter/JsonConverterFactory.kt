/*
 * Plugs Gson into Retrofit as the converter for both request and response bodies. For each service
 * method's body or return type it looks up a Gson TypeAdapter once, and the returned converter
 * reuses it on every call. Responses are parsed from the body's character stream. Requests are
 * written to a JSON string and wrapped as a UTF-8 JSON RequestBody. Instances come from create(),
 * which uses a default Gson.
 */
package com.tencent.qcloud.tuicore.util.net.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads and writes request and response bodies as JSON with Gson. A ResponseBody or RequestBody
 * type is left to Retrofit's built-in converters (streaming downloads, multipart uploads).
 */
class JsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null makes Retrofit ask the next factory, so a raw ResponseBody reaches the
        // caller unparsed.
        if (type == ResponseBody::class.java) return null
        val adapter = gson.getAdapter(TypeToken.get(type))
        // use closes the body even when fromJson throws, so a parse error surfaces from the call
        // without leaving the stream open.
        return Converter<ResponseBody, Any?> { body ->
            body.use { adapter.fromJson(it.charStream()) }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        if (type == RequestBody::class.java) return null
        val adapter = gson.getAdapter(TypeToken.get(type))
        // The adapter is looked up for an arbitrary Type, so it is cast to accept Any? before
        // toJson can take the value.
        return Converter<Any?, RequestBody> { value ->
            @Suppress("UNCHECKED_CAST")
            (adapter as com.google.gson.TypeAdapter<Any?>).toJson(value)
                .toRequestBody("application/json; charset=UTF-8".toMediaType())
        }
    }

    companion object {
        @JvmStatic
        fun create(): JsonConverterFactory = JsonConverterFactory(Gson())
    }
}
