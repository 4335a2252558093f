/*
 * Declares Retrofit endpoints shared across the app: ban settings, dictionary lookup, complaints,
 * tag groups, friend status, push device registration, file upload and raw download. Each method
 * only builds a Call, and nothing is sent until the caller executes or enqueues it. Every reply
 * except the download is typed as a BaseResult envelope.
 */
package com.tencent.qcloud.tuicore.util.net.api

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.BobTagGroup
import com.tencent.qcloud.tuicore.bean.Dic
import com.tencent.qcloud.tuicore.bean.DisableFunBean
import com.tencent.qcloud.tuicore.bean.FriendStatusBean
import com.tencent.qcloud.tuicore.bean.UploadData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface CoreNetApi {


    @GET("user/userInfo/getAppUserBan")
    fun getDisableConfig(): Call<BaseResult<DisableFunBean>>

    @GET("user/userInfo/getAppUserBanByUserId")
    fun getUserDisableConfig(@Query("userId") userId: String): Call<BaseResult<DisableFunBean>>

    @GET("system/dict/data/type/{dictType}")
    fun getDic(@Path("dictType") dictType: String): Call<BaseResult<List<Dic>>>

    @POST("user/userComplaint/submitComplaint")
    fun compalint(@Body body :Map<String ,@JvmSuppressWildcards Any?>) : Call<BaseResult<Any>>

    @GET("chat/im/groupGetByUserId")
    fun getTagGroupData():Call<BaseResult<List<BobTagGroup>>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL, unlike the relative paths around it.
     */
    @POST("/user/userInfo/getAppUserInfoImdto")
    fun getAppUserInfoImdto(@Body body: Map<String ,@JvmSuppressWildcards Any?>):Call<BaseResult<FriendStatusBean>>

    @POST("user/userInfo/updateUserLoginDevice")
    fun updatePushDeviceId(@Body map: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    @Multipart
    @POST("file/upload")
    fun uploadFile(@Part file: MultipartBody.Part): Call<BaseResult<UploadData>>

    @Multipart
    @POST("file/upload")
    fun uploadFiles(@Part files: List<MultipartBody.Part>): Call<BaseResult<Any>>

    /**
     * Streaming leaves the body unbuffered, so the caller must read and close the ResponseBody.
     * The Url argument replaces the base URL entirely.
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>
}
