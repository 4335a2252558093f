/*
 * Retrofit service for the user album and private-answer endpoints. Each method maps to one
 * relative HTTP route and returns an unexecuted Call, so nothing is sent until the caller runs
 * execute() or enqueue(). Arguments travel as an id query parameter, a URL path segment, a form
 * field, or a map body that the Retrofit instance's converter serializes. Responses are wrapped in
 * BaseResult, or in PageDataResult for the list queries.
 */
package com.tencent.qcloud.tuikit.tuicontact.util

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuikit.tuicontact.bean.ShareZoneAlbum
import com.tencent.qcloud.tuikit.tuicontact.bean.ShareZoneCategory
import com.tencent.qcloud.tuikit.tuicontact.bean.ZoneAlbum
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhoto
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePhotoMedia
import com.tencent.qcloud.tuikit.tuicontact.bean.ZonePrivate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations. The routes have no leading
 * slash, so they resolve against the base URL's own path.
 */
interface ZoneNetApi {
    /**
     * The id is sent as a query parameter, for example id=42 gives
     * user/userAlbum/deleteUserPhoto?id=42. The Any payload type leaves the response data untyped.
     */
    @DELETE("user/userAlbum/deleteUserPhoto")
    fun deleteMedia(@Query("id") id: Long): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("user/userAlbum/shareUserAlbum")
    fun shareZoneAlbum(@Field("id") id: String): Call<BaseResult<ShareZoneAlbum>>

    /**
     * The Kotlin parameter is named id, but the form field on the wire is categoryId.
     */
    @FormUrlEncoded
    @POST("user/userAlbum/shareUserAlbumCategory")
    fun shareZoneCategory(@Field("categoryId") id: String): Call<BaseResult<ShareZoneCategory>>

    // 查询用户个人相册列表
    @POST("user/userAlbum/findUserPhotoAlbum")
    fun getPhotoList(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<PageDataResult<ZonePhoto>>

    // 查询用户个人相册内的相片
    @POST("user/userAlbum/findUserPhoto")
    fun getZonePhotoPicList(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<PageDataResult<ZonePhotoMedia>>

    // 查询用户个人相册列表
    @POST("user/userAlbum/findShareUserPhotoAlbum")
    fun getUserPhotoList(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<PageDataResult<ZonePhoto>>

    // 查询用户个人相册内的相片
    @POST("user/userAlbum/findShareUserPhoto")
    fun getUserZonePhotoPicList(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<PageDataResult<ZonePhotoMedia>>


    /**
     * Same id query shape as deleteMedia but a different route, so passing an id to the wrong
     * method targets a different endpoint.
     */
    @DELETE("user/userAlbum/delUserPhotoAlbum")
    fun deleteZonePhoto(@Query("id") id: Long): Call<BaseResult<Any>>

    //查询用户相册列表
    @POST("user/userAlbum/userPhotoAlbumCategoryList")
    fun getZoneAlbumList(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<PageDataResult<ZoneAlbum>>

    /**
     * The keys of map bodies are not checked at compile time, so the caller must supply whatever
     * the server expects.
     */
    @POST("user/userAlbum/createUserAlbumCategory")
    fun createZoneAlbum(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<BaseResult<Any>>

    //删除相册列表
    @GET("user/userAlbum/deleteUserPhotoAlbumCategory/{categoryId}")
    fun deleteZoneAlbum(@Path("categoryId") categoryId: String): Call<BaseResult<Any>>

    @POST("user/userAlbum/addUserPhotoAlbum")
    fun addZonePhoto(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<BaseResult<Any>>


    @POST("user/userAlbum/addUserPhotoTwoAlbum")
    fun addMediaToPhoto(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<BaseResult<Any>>

    /**
     * Same body and result shape as addMediaToPhoto. Only the route differs.
     */
    @POST("user/userAlbum/addUserPhotoTwoAlbumBatch")
    fun addMediaToPhotos(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<BaseResult<Any>>

    // 设置用户答题信息
    @POST("user/userInfo/setUserPrivateAnswerQuestion")
    fun setZonePrivate(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<BaseResult<Any>>

    // 检查用户答题信息
    @POST("user/userInfo/checkUserPrivateAnswer")
    fun checkUserPrivateAnswer(@Body bodyMap: @JvmSuppressWildcards Map<String, Any>): Call<BaseResult<Any>>

    // 获取用户答题信息
    @POST("user/userInfo/getUserPrivateAnswerQuestion")
    fun getZonePrivate(): Call<BaseResult<ZonePrivate>>

}
