/*
 * Declares user, friend and deposit endpoints as a Retrofit interface. Calls split into GETs keyed
 * by query or path values, form posts with one field, and JSON posts built from an untyped map
 * whose keys are the only contract for those bodies. Every reply is wrapped in BaseResult except
 * the balance record list, which uses PageDataResult.
 */
package com.tencent.qcloud.tuicore.util.net.api

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.FriendRemarkInfo
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.bean.SBInfo
import com.tencent.qcloud.tuicore.bean.SBRechargeRecord
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.bean.UserDetailBean
import com.tencent.qcloud.tuicore.bean.UserInfo
import com.tencent.qcloud.tuicore.bean.UserMerchantDeposit
import com.tencent.qcloud.tuicore.bean.VipInfoItem
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserApi {

    /**
     * Takes no id, unlike the overload below, and decodes to UserBean rather than UserInfo. Kotlin
     * chooses between the two overloads by argument count.
     */
    @GET("user/userInfo/getAppUserInfo")
    fun getUserInfo(): Call<BaseResult<UserBean>>

    @GET("user/userInfo/getUserProfile")
    fun getUserInfo(@Query("id")id:String): Call<BaseResult<UserInfo>>

    @GET("system/vipExperienceConfig/appGetVipExperienceConfig")
    fun getVipConfigs(): Call<BaseResult<List<VipInfoItem>>>

    @GET("user/userInfo/getUserGroupAddSource")
    fun getUserGroupAddSource(@Query("groupId")groupId:String,@Query("id")id:String): Call<BaseResult<VipInfoItem>>

    /**
     * The field sent is named targetUserId whatever the parameter is called, and the same holds
     * for targetId in getSBLink.
     */
    @FormUrlEncoded
    @POST("user/userInfo/invitedLoginToApp")
    fun inviteUserLine(@Field("targetUserId")userId:String): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("user/margin/merchantDepositRelation")
    fun getSBLink(@Field("targetId")userId:String): Call<BaseResult<SBInfo>>

    @GET("user/margin/getMerchantDepositById")
    fun getSBDetail(@Query("id")id:String): Call<BaseResult<UserMerchantDeposit>>

    @POST("order/balance/createOrder")
    fun createSBOrder(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<PayInfo>>


    @POST("chat/im/batchUserFriendBlack")
    fun addContactBlack(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>


    /**
     * Each margin call from here to refuseFreezeSB takes its own free-form map, and these
     * signatures enforce neither key names nor any order among the calls.
     */
    @POST("user/margin/merchantDepositAdd")
    fun createSB(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("user/margin/merchantDepositFreeze")
    fun createDepositFreezeSB(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("user/margin/agreeFreeze")
    fun agreeFreezeSB(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("user/margin/refuseFreeze")
    fun refuseFreezeSB(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("user/margin/userSaveDepositAppeal")
    fun sbSendComplaint(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("user/margin/targetSaveDepositAppeal")
    fun sbReciveComplaint(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("user/userInfo/userBalanceWithdrawal")
    fun sbWithdraw(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    /**
     * This is the only method here whose reply is a PageDataResult rather than a BaseResult, so
     * callers must unwrap it through that type.
     */
    @POST("user/userInfo/selectBalanceRecordList")
    fun getSBRechargeRecord(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<PageDataResult<SBRechargeRecord>>

    /**
     * Retrofit percent-encodes the path value, so an account or phone string containing a slash or
     * space stays one segment.
     */
    @GET("user/userInfo/findAppUserByMobileAndAccountId/{accountId}")
    fun getUserByIdOrPhone(@Path("accountId")account:String):Call<BaseResult<List<UserDetailBean>>>

    /**
     * Posts with no body parameter, so Retrofit sends an empty request body, as it also does for
     * getSbRechargeTag.
     */
    @POST("user/userInfo/invitedLoginToAppRemind")
    fun getInviteText(): Call<BaseResult<Any>>

    @POST("user/userInfo/getUserBalanceOpenMdTotalRecharge")
    fun getSbRechargeTag():Call<BaseResult<Any>>

    @POST("chat/im/friendRemarkEdit")
    fun updateUserRemarkInfo(@Body body: Map<String ,@JvmSuppressWildcards Any?> ): Call<BaseResult<Any>>

    @POST("chat/im/friendUpdate")
    fun updateFriendRemarkInfo(@Body body: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    @GET("chat/im/getFriendRemark/{targetUserId}")
    fun getFriendRemarkInfo(@Path("targetUserId")targetUserId:String): Call<BaseResult<FriendRemarkInfo>>

    @POST("chat/im/friendAdd")
    fun addFriend(@Body body: Map<String, @JvmSuppressWildcards Any?>):Call<BaseResult<UserInfo>>

    @POST("chat/im/batchDeleteUserFriend")
    fun deleteFriends(@Body body: Map<String, @JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    @POST("chat/im/batchDeleteUserShopCustomer")
    fun deleteCustomer(@Body body: Map<String, @JvmSuppressWildcards Any?>):Call<BaseResult<Any>>

    /**
     * Although this is a POST, the QueryMap puts every entry into the URL and leaves the body
     * empty. Retrofit rejects an entry whose value is null, so callers must drop null values
     * first.
     */
    @POST("chat/im/friendMomentsImageList")
    fun getFriendMomentImages(@QueryMap body:Map<String,@JvmSuppressWildcards Any?>):Call<BaseResult<MutableList<String>>>

    @POST("chat/im/friendDelete")
    fun deleteFriend(@Body body: Map<String ,@JvmSuppressWildcards Any?>): Call<BaseResult<Any>>
}
