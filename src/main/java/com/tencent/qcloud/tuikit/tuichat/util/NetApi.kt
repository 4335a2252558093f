/*
 * Declares the Retrofit endpoints for collect folders and collected items, red packets,
 * business-circle join requests, group message withdrawal and custom faces. Each method returns an
 * unexecuted Call. Responses are wrapped in BaseResult, or in PageDataResult for paged lists. Map
 * and list bodies are serialized by whatever converter the Retrofit instance uses.
 */
package com.tencent.qcloud.tuikit.tuichat.util

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuikit.tuichat.bean.CircleJoinState
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.bean.CustomeFace
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.bean.RedpacketDetail
import com.tencent.qcloud.tuikit.tuichat.bean.ShareFolderBean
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
 * Applied to the whole interface so Kotlin emits plain generic types such as Map<String, Object>
 * instead of wildcard types. Retrofit reads these types by reflection to choose converters.
 * createFolder and modifyFolder repeat the annotation on their nullable Any? value type.
 */
@JvmSuppressWildcards
interface NetApi {

    //获取用户收藏文件夹列表
    @POST("user/userCollectFolder/appUserCollectFolderList")
    fun getFolderList(@Body map: Map<String, Any>): Call<PageDataResult<FolderBean>>

    //更新收藏文件夹的排列
    @POST("user/userCollectFolder/sortUserCollectFolder")
    fun updateFolderRank(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //创建文件夹
    @POST("user/userCollectFolder/addUserCollectFolder")
    fun createFolder(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    //删除文件夹
    @POST("user/userCollectFolder/deleteUserCollectFolder/{folderId}")
    fun deleteFolder(@Path("folderId") folderId:Long): Call<BaseResult<Any>>

    //开启、取消收藏文件夹指定内容置顶
    @POST("user/userCollectFolder/updateUserCollectFolderIsTop")
    fun starFolder(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //获取收藏文件夹信息
    @POST("user/userCollectFolder/getUserCollectFolderInfo/{folderId}")
    fun getFolderDetail(@Path("folderId") folderId: Long): Call<BaseResult<FolderBean>>

    //修改文件夹
    @POST("user/userCollectFolder/updateUserCollectFolder")
    fun modifyFolder(@Body map: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    //分页获取收藏文件列表
    @POST("user/userCollects/findUserCollectsList")
    fun getCollectList(@Body map: Map<String, Any>): Call<PageDataResult<Collect>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL,
     * rather than appending it to the base URL's path as the other endpoints do.
     */
    @POST("/user/userCollects/updateUserCollectsById")
    fun updateUserCollectsById(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //删除收藏文件
    @POST("user/userCollects/deleteUserCollect")
    fun deleteCollectById(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    /**
     * Takes the same Map body type as updateUserCollectsById but targets a separate endpoint. The
     * callers decide which keys each one receives.
     */
    @POST("user/userCollects/updateUserCollects")
    fun updateCollectRemark(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //更新收藏文件的排列
    @POST("user/userCollects/sortUserCollects")
    fun updateCollectionRank(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //批量收藏文件
    @POST("user/userCollects/addUserCollectsBatch")
    fun addBatchToCollectFolder(@Body list: List<Map<String, Any>>): Call<BaseResult<Any>>

    //收藏文件
    @POST("user/userCollects/addUserCollects")
    fun addToCollectFolder(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //分页获取收藏文件夹中的文件列表
    @POST("user/userCollects/findUserCollectListByFolderId")
    fun getFolderFileList(@Body map: Map<String, Any>): Call<PageDataResult<Collect>>

    @FormUrlEncoded
    @POST("user/userCollectFolder/shareUserCollectFolder")
    fun shareFolder(@Field("folderIds") folderIds: List<String>): Call<BaseResult<List<ShareFolderBean>>>

    /**
     * Returns the same FolderBean type as getFolderDetail, but takes its identifiers in a body map
     * instead of a path id.
     */
    @POST("user/userCollectFolder/getShareUserCollect")
    fun getUserFolderDetail(@Body map: Map<String, Any>): Call<BaseResult<FolderBean>>

    /**
     * Paged in the same way as getFolderFileList, returning a PageDataResult of Collect.
     */
    @POST("user/userCollects/findShareUserCollect")
    fun getUserFolderFileList(@Body map: Map<String, Any>): Call<PageDataResult<Collect>>

    /**
     * Posts a map body. The result data is typed Any, so nothing typed is parsed from the
     * response.
     */
    @POST("user/userCollectFolder/saveFriendUserCollectFolder")
    fun copyFriendFolder(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //领取红包
    @POST("chat/im/getRedPacket/{redPacketId}")
    fun openRedpacket(@Path("redPacketId") id: String): Call<BaseResult<Any>>

    //判断能否领取红包
    @POST("chat/im/checkReceive/{redPacketId}")
    fun isCanOpenRedpacket(@Path("redPacketId") id: String): Call<BaseResult<Boolean>>

    //获取红包详情
    @POST("chat/im/getRedPacketReceive/{redPacketId}")
    fun getRedpacketDetail(@Path("redPacketId") id: String): Call<BaseResult<RedpacketDetail>>

    //发群红包
    @POST("chat/im/sendRedPacketMsgForGroup")
    fun sendRedpacketToGroup(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //发个人红包
    @POST("chat/im/sendRedPacketMsgForUser")
    fun sendRedpacketToUser(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //获取商务群申请状态
    @GET("user/userCircle/applyJoinRender")
    fun getJoinRender(@Query("circleId") circleId: String): Call<BaseResult<CircleJoinState>>

    //申请加入商务群
    @POST("user/userCircle/applyJoin")
    fun applyJoinBuinessGroup(@Body map: Map<String, Any>): Call<BaseResult<Any>>

    //群消息撤回
    @POST("chat/im/groupMsgWithDraw")
    fun groupMsgWithDraw(@Body map: Map<String, Any>): Call<BaseResult<Boolean>>

    /**
     * The custom-face calls use different verbs. This one is a GET with id as a query parameter;
     * add, edit and list post map bodies, and delete uses DELETE.
     */
    @GET("chat/customize/getImUserCustomizeById")
    fun getCustomeFaceDetail(
        @Query("id") id: String
    ): Call<BaseResult<CustomeFace>>

    /**
     * The result data is typed Any, so no CustomeFace is parsed from the response.
     */
    @POST("chat/customize/addImUserCustomize")
    fun addCustomeFace(
        @Body map: Map<String, Any>
    ): Call<BaseResult<Any>>

    /**
     * Uses the same map-body shape as addCustomeFace but against the edit endpoint.
     */
    @POST("chat/customize/editImUserCustomize")
    fun modifyCustomeFace(
        @Body map: Map<String, Any>
    ): Call<BaseResult<Any>>

    /**
     * Retrofit repeats the query key for each element, so ["a", "b"] yields ?ids=a&ids=b. This
     * DELETE sends no body.
     */
    @DELETE("chat/customize/delImUserCustomize")
    fun deleteCustomeFace(
        @Query("ids") ids: List<String>
    ): Call<BaseResult<Any>>

    /**
     * A Call runs only on execute() or enqueue(), and each Call object can run only once, so a
     * retry needs clone().
     */
    @POST("chat/customize/listImUserCustomize")
    fun getCustomeFaceList(
        @Body map: Map<String, Any>
    ): Call<PageDataResult<CustomeFace>>
}
