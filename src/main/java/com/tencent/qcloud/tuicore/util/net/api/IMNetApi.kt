/*
 * Describes group-chat and messaging HTTP endpoints as a Retrofit interface: bulk sends, QR codes,
 * group info and creation, invitations, remarks, transfers and album saves. Most calls take a
 * loose Map body that Retrofit serialises with its configured converter, so the key names are a
 * contract held by callers, not by these types. JvmSuppressWildcards on the map value keeps Kotlin
 * from emitting a wildcard type, which Retrofit refuses for parameter types. Paths with a leading
 * slash resolve from the host root; the rest resolve relative to the base URL.
 */
package com.tencent.qcloud.tuicore.util.net.api

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.BobGroup
import com.tencent.qcloud.tuicore.bean.BobGroupDetail
import com.tencent.qcloud.tuicore.bean.CreateGroupBean
import com.tencent.qcloud.tuicore.bean.GroupChatMaxByUser
import com.tencent.qcloud.tuicore.bean.InviteDetailBean
import com.tencent.qcloud.tuicore.bean.InviteJoinGroupBean
import com.tencent.qcloud.tuicore.bean.MyGroupBean
import com.tencent.qcloud.tuicore.bean.SendGroupBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface IMNetApi {

    /**
     * This method and groupSendToOne post to the same path with the same body type, so only the
     * map the caller builds tells the two apart.
     */
    @POST("chat/im/batchSendMsg/byGroup")
    fun groupSendToGroup(@Body map: Map<String,@JvmSuppressWildcards Any>): Call<BaseResult<Any>>

    @POST("chat/im/batchSendMsg/byGroup")
    fun groupSendToOne(@Body map: Map<String,@JvmSuppressWildcards Any>): Call<BaseResult<Any>>

    /**
     * Shares its name with the no-argument getByGroupChat below, and Kotlin picks between them by
     * arguments. This one posts a body, while that one is a GET.
     */
    @POST("/chat/im/batchSendMsg/byGroupChat")
    fun getByGroupChat(@Body map: Map<String,@JvmSuppressWildcards Any>): Call<BaseResult<Any>>

    @POST("/chat/collect/disable/groupSendMessageFriend")
    fun groupSendMessageFriend(@Body map: Map<String,@JvmSuppressWildcards Any>): Call<BaseResult<Any>>

    @GET("chat/im/getUserQrCode/{userId}")
    fun getUserQR(@Path("userId") userId: String): Call<BaseResult<Any>>

    @GET("chat/im/getGroupChatQrCode/{groupId}")
    fun getGroupQR(@Path("groupId") groupId: String): Call<BaseResult<Any>>

    /**
     * Uses the same GET path as getMyJoinGroupList. This one leaves the payload untyped as Any,
     * while that one decodes it to a list of MyGroupBean.
     */
    @GET("chat/im/getUserJoinedGroupList")
    fun getFriendGroupList():Call<BaseResult<Any>>

    @POST("chat/collect/groupSendMessageFriend")
    fun groupSendToFriend(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    @GET("chat/im/getGroupInfo")
    fun getGroupDetail(@Query("groupId") groupId: String):Call<BaseResult<BobGroupDetail?>>

    /**
     * The Int is turned into its decimal text for the path segment, so a number of 20 requests
     * .../costCoinGroupMessage/20.
     */
    @GET("system/coinCostConfig/costCoinGroupMessage/{number}")
    fun getGroupSendCoin(@Path("number") number: Int):Call<BaseResult<String>>

    @POST("chat/im/msgCollect")
    fun collect(@Body map: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * The query is fixed in the path string, so this getter and the next differ only by that id
     * and take no caller input.
     */
    @GET("/user/userGoldType/getUserGoldtype?id=1")
    fun getByUserChat(): Call<BaseResult<SendGroupBean>>

    @GET("/user/userGoldType/getUserGoldtype?id=2")
    fun getByGroupChat(): Call<BaseResult<SendGroupBean>>

    @POST("chat/im/inviteAgreeGroup")
    fun changeInviteGroupState(@Body map: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<InviteDetailBean?>>

    @GET("chat/im/getInviteAgreeGroupById")
    fun getInviteDetail(@Query("id") id: String):Call<BaseResult<InviteJoinGroupBean>>

    @POST("chat/im/inviteToGroup")
    fun inviteToGroup(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<CreateGroupBean?>>

    @GET("chat/im/createGroupChatMaxValidate")
    fun validateSuperGroup():Call<BaseResult<Any>>

    @GET("chat/im/getUserJoinedGroupList")
    fun getMyJoinGroupList():Call<BaseResult<List<MyGroupBean>>>

    @POST("chat/im/agreeWithFriendAdd")
    fun agreeAddFriend(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    @POST("chat/im/createGroup")
    fun createImGroup(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<CreateGroupBean?>>

    /**
     * Reaches the same endpoint as editGroupRemark, but by a relative path, so the two resolve to
     * one URL only while the base URL has no path of its own.
     */
    @POST("user/groupRemark/editGroupRemark")
    fun modifyGroupRemark(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    @POST("chat/im/syncImUpgradeGroup")
    fun upgralGroup(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    @POST("chat/im/syncImTransferGroup")
    fun tranferGroup(@Body map: Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    @POST("/user/groupRemark/editGroupRemark")
    fun editGroupRemark(@Body body: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    @POST("/user/userInfo/updateImCreateGroup")
    fun updateImCreateGroup(@Body body: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<Boolean?>>
    //解散群
    @POST("chat/im/syncImDeleteGroup")
    fun deleteGroup(@Body body: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<Any>>
    //隐私验证
    @GET("user/userInfo/userPrivateAnswerIsSet")
    fun userPrivateAnswerIsSet(@Query("userId") userId: String): Call<BaseResult<String?>>
    //删除会话人
    @POST("/chat/im/syncImDeleteGroupconservator")
    fun syncImDeleteGroupconservator(@Body map: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<String?>>

    @POST("/chat/im/getGroupChatMaxByUserId")
    fun getGroupChatMaxByUserId(@Body map: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<GroupChatMaxByUser?>>

    @POST("chat/im/getTargetGroupChatList")
    fun getCommonGroup(@Body map: Map<String,@JvmSuppressWildcards Any?>): Call<BaseResult<MutableList<BobGroup>>>

    /**
     * Form encoding sends categoryId as a single url-encoded field instead of a JSON body.
     */
    @FormUrlEncoded
    @POST("user/userAlbum/saveFriendPhotoAlbumByCategoryId")
    fun saveZoneCategoryToZone(@Field("categoryId") categoryId: String):Call<BaseResult<Any>>

    @POST("user/userAlbum/saveFriendPhotoAlbumById")
    fun saveZonePhotoToZone(@Body body:Map<String,@JvmSuppressWildcards Any>):Call<BaseResult<Any>>
}
