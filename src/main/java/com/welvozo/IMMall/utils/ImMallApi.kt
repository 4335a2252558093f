/*
 * Declares the app's HTTP endpoints as a Retrofit service: Retrofit builds an implementation at
 * runtime, and each method turns its arguments into one request. Ids and phone numbers go into the
 * URL through path and query parameters. Most payloads are untyped string-keyed maps sent as the
 * request body, and a few are sent as URL-encoded form fields. Results come back as BaseResult for
 * single values and PageDataResult for paged lists. Multi-step flows, such as render-then-submit,
 * create-pay-poll for orders, and send-code-then-verify, are split across separate methods, and
 * any ordering between them lives in the callers.
 */
package com.welvozo.IMMall.utils

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.bean.AppCoinPkg
import com.welvozo.IMMall.bean.AppCoinRender
import com.welvozo.IMMall.bean.ApplyJoinBuinessGroupInvite
import com.welvozo.IMMall.bean.ApplySupplierInfo
import com.welvozo.IMMall.bean.Area
import com.welvozo.IMMall.bean.AreaRender
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.bean.BuinessGroupDetail
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.bean.CoinRecord
import com.welvozo.IMMall.bean.CreateGroupRender
import com.welvozo.IMMall.bean.DistributionOrder
import com.welvozo.IMMall.bean.DistributionOrderDetail
import com.welvozo.IMMall.bean.ExchangeCoinRender
import com.welvozo.IMMall.bean.ExpressCompany
import com.welvozo.IMMall.bean.ExpressDetail
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.bean.FriendGroupUnReadMessage
import com.welvozo.IMMall.bean.Good
import com.welvozo.IMMall.bean.GoodCategory
import com.welvozo.IMMall.bean.GoodDetail
import com.welvozo.IMMall.bean.IntegralRecord
import com.welvozo.IMMall.bean.LoginData
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.IMMall.bean.Order
import com.welvozo.IMMall.bean.OrderDetail
import com.welvozo.IMMall.bean.OrderRefund
import com.welvozo.IMMall.bean.OrderState
import com.welvozo.IMMall.bean.PointRecord
import com.welvozo.IMMall.bean.PostCoin
import com.welvozo.IMMall.bean.ProtrolConfig
import com.welvozo.IMMall.bean.RecommendBuiness
import com.welvozo.IMMall.bean.RenderGoodOrder
import com.welvozo.IMMall.bean.RenderOrderRefund
import com.welvozo.IMMall.bean.SecurityAllDataBen
import com.welvozo.IMMall.bean.SecurityProblemBean
import com.welvozo.IMMall.bean.ShopCustomer
import com.welvozo.IMMall.bean.ShopGood
import com.welvozo.IMMall.bean.SysHelp
import com.welvozo.IMMall.bean.SystemMessage
import com.welvozo.IMMall.bean.UpgralInfo
import com.welvozo.IMMall.bean.VipInfoItem
import com.welvozo.IMMall.bean.VipMeal
import com.welvozo.IMMall.bean.WithdrawPointRender

interface ImMallApi {

    /**
     * 增加用户店铺客户
     */
    @POST("user/userShopCustomer/addImUserShopCustomer")
    fun addImUserShopCustomer(@Body customer: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 终止提交订单
     */
    @POST("order/goods/cancelOrder")
    fun cancelOrder(@Body cancelOrder: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 取消订单退款
     */
    @PUT("order/goods/refund/cancelOrderRefund/{refundId}")
    fun cancelOrderRefund(@Path("refundId") refundId: Long): Call<BaseResult<Any>>

    /**
     *账号注销接口-验证短信验证码
     */
    @GET("user/userInfo/accountCancellationSmsCodeValidate")
    fun validateAccountCancellationSmsCode(@Query("code") code: String,@Query("mobile") mobile: String): Call<BaseResult<Any>>


    /**
     * 账号注销
     */
    @POST("user/userInfo/accountCancellation")
    fun cancelAccount(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     *账号注销
     */
    @POST("user/userInfo/accountCancellation")
    fun confirmAccountCancellation(): Call<BaseResult<Any>>
        /**
     * 检查密保问题答案是否正确
     */
    @POST("user/userInfo/checkAppUserSecurityAnswer")
    fun checkSecurityAnswer(@Body answer: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 根据手机号验证用户回答问题是否正确
     */
    @POST("user/userInfo/checkAppUserSecurityAnswerByPhone")
    fun checkSecurityAnswerByPhone(@Body answer: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 检查支付密码是否正确
     */
    @POST("user/userInfo/checkAppUserPayPassword")
    fun checkPayPassword(@Body password: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 获取账单
     */
    @POST("user/userGoldLog/findUserGoldLogList")
    fun findCoinRecords(@Body coinRecord: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<CoinRecord>>

    /**
     *未读消息个数
     */
    @POST("user/userMomentsMessage/getNotReadMessageNumber")
    fun getUnreadMessageNumber(): Call<BaseResult<Int>>

    /**
     * 用户的动态详情
     */
    @GET("user/userMoments/userMomentsInfo/{momentsId}")
    fun getMomentsInfo(@Path("momentsId") momentsId: String): Call<BaseResult<FriendGroupInfo>>

    /**
     * 获取会员相关配置
     */
    @GET("system/vipExperienceConfig/appGetVipExperienceConfig")
    fun getVipConfigs(): Call<BaseResult<MutableList<VipInfoItem>>>

    /**
     * 获取会员修改ID的天数
     */
    @POST("user/userInfo/getAppUserVipUpdateIdDays")
    fun getVipUpgradeDays(): Call<BaseResult<Int>>

    /**
     *发送登录或注册短信验证码
     */
    @GET("auth/app/sendLoginOrRegisterSmsCode/{mobile}")
    fun sendLoginOrRegisterSmsCode(@Path("mobile") mobile: String): Call<BaseResult<Any>>

    /**
     * 发送修改绑定旧手机验证码
     */
    @GET("user/userInfo/sendUpdateMobileSmsCodeToOldMobile")
    fun sendUpdateMobileCodeToOldMobile(): Call<BaseResult<Any>>

    /**
     * 发送账号注销短信验证码
     */
    @GET("user/userInfo/sendAccountCancellationSmsCode")
    fun sendAccountCancellationSmsCode(): Call<BaseResult<Any>>

    /**
     * 发送修改绑定新手机验证码
     */
    @GET("user/userInfo/sendUpdateMobileSmsCodeToNewMobile/{mobile}")
    fun sendUpdateMobileCodeToNewMobile(@Path("mobile") mobile: String): Call<BaseResult<Any>>

    /**
     * 供应商注册获取验证码
     */
    @GET("user/supplier/sendRegisterSupplierSmsCode/{mobile}")
    fun sendRegisterSupplierSmsCode(@Path("mobile") mobile: String): Call<BaseResult<Any>>

    /**
     * 更新用户信息
     */
    @POST("user/userInfo/updateAppUserInfo")
    fun updateAppUserInfo(@Body info: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 更新用户店铺信息
     */
    @POST("user/userInfo/updateAppUserShopInfo")
    fun updateAppUserShopInfo(@Body info: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 获取用户店铺地址
     */
    @GET("user/userInfo/getUserShopUri")
    fun getUserShopUri(): Call<BaseResult<String>>



    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      系统相关
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取升级信息
     */
    @POST("system/version/getLastVersionInfo")
    fun getLastVersionInfo(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<UpgralInfo>>
    /**
     * APP会员相关配置
     */
    @POST("system/sysVipConfig/findAppSysVipConfigList")
    fun listVipMeals(): Call<BaseResult<List<VipMeal>>>

    /**
     * 获取APP说明地址
     */
    @GET("system/agreement/getAppExplainUrl")
    fun getAppExplainUrl(): Call<BaseResult<Any>>

    /**
     * 根据type获取协议内容
     */
    @GET("system/agreement/getSysAgreement")
    fun getSysAgreement(@Query("type") type: String): Call<BaseResult<ProtrolConfig>>

    /**
     * 获取省市区树结构
     */
    @GET("system/sysArea/listTree")
    fun listAreaTree(@Query("level") level: Int): Call<BaseResult<List<NewArea>>>

    /**
     * 获取平台币套餐
     */
    @POST("system/coinPackage/findSysCoinPackageList")
    fun listCoinPackages(): Call<BaseResult<List<AppCoinPkg>>>

    /**
     * 获取密保问题列表
     */
    @GET("system/dict/data/userPasswordQuestionList")
    fun listPasswordQuestions(): Call<BaseResult<List<SecurityProblemBean>>>

    /**
     * 获取系统消息详情
     */
    @GET("system/message/getUserMessage")
    fun getUserMessage(@Query("id") id: String): Call<BaseResult<SystemMessage>>

    /**
     * 获取帮助中心列表
     */
    @POST("system/sysHelp/findSysHelpList")
    fun findHelpList(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<SysHelp>>

    /**
     * 获取帮助中心详情
     */
    @GET("system/sysHelp/getSysHelpById")
    fun getHelpById(@Query("id") id: Long): Call<BaseResult<SysHelp>>

    /**
     * 获取系统消息列表
     */
    @POST("system/message/listUserMessage")
    fun listUserMessages(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<SystemMessage>>

    /**
     * 获取模块的广告列表
     */
    @POST("system/advert/listAppAdvert")
    fun listAppAdverts(): Call<BaseResult<List<FriendGroupAd>>>

    /**
     * 一键已读系统消息
     */
    @GET("system/message/batchRead")
    fun markMessagesRead(): Call<BaseResult<Any>>

    /**
     * 删除动态消息
     */
    @POST("user/userMomentsMessage/deleteUserMomentsMessage")
    fun deleteMomentsMessage(): Call<BaseResult<Any>>

    /**
     * 获取圈子发帖需要扣取的平台币
     */
    @GET("system/coinCostConfig/costCoinCirclePosting")
    fun getCostCoinCirclePosting(): Call<BaseResult<PostCoin>>




    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      商城相关
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 查询商品分类
     */
    @GET("mall/goodsCategory/list/{parentId}")
    fun listGoodCategories(@Path("parentId") parentId: Long): Call<BaseResult<List<GoodCategory>>>

    /**
     * 获取商城商品
     */
    @POST("mall/goods/searchMallGoods")
    fun searchMallGoods(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<Good>>

    /**
     * 获取配销商品
     */
    @POST("mall/goods/searchDistributionGoods")
    fun searchDistributionGoods(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<Good>>

    /**
     * 获取商城/配销商品详情
     */
    @GET("mall/goods/mallDetail/{id}")
    fun getMallGoodsDetail(@Path("id") id: Long): Call<BaseResult<GoodDetail>>

    /**
     * 获取订单列表
     */
    @POST("order/goods/orderList")
    fun listOrders(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<Order>>

    /**
     * 删除订单
     */
    @DELETE("order/goods/deleteOrder/{id}")
    fun deleteOrder(@Path("id") id: Long): Call<BaseResult<Any>>

    /**
     * 获取订单明细
     */
    @GET("order/goods/orderDetail/{orderId}")
    fun getOrderDetail(@Path("orderId") orderId: Long): Call<BaseResult<OrderDetail>>

    /**
     * 渲染商品下单信息
     */
    @POST("order/goods/renderOrder")
    fun renderGoodOrder(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<RenderGoodOrder>>

    /**
     * 商品下单
     */
    @POST("order/goods/createOrder")
    fun createGoodOrder(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<String>>

    /**
     * 支付订单
     */
    @POST("order/goods/payOrder")
    fun payGoodOrder(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<PayInfo>>

    /**
     * 查看订单支付结果
     */
    @GET("order/goods/queryOrderStatus/{orderNo}")
    fun queryOrderStatus(@Path("orderNo") orderNo: String): Call<BaseResult<OrderState>>

    /**
     * 获取配销订单列表
     */
    @POST("order/goods/distributionOrderList")
    fun listDistributionOrders(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<DistributionOrder>>

    /**
     * 查看配销订单详情
     */
    @GET("order/goods/distributionOrderDetail/{orderId}")
    fun getDistributionOrderDetail(@Path("orderId") orderId: Long): Call<BaseResult<DistributionOrderDetail>>

    /**
     * 查看物流配送情况
     */
    @GET("order/goods/orderExpressDetail/{orderId}")
    fun getOrderExpressDetail(@Path("orderId") orderId: Long): Call<BaseResult<ExpressDetail>>

    /**
     * 申请订单退款
     */
    @POST("order/goods/refund/applyOrderRefund")
    fun applyOrderRefund(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 查询订单退款情况
     */
    @GET("order/goods/refund/orderRefundDetail/{refundId}")
    fun getOrderRefundDetail(@Path("refundId") refundId: Long): Call<BaseResult<OrderRefund>>

    /**
     * 退货物流公司
     */
    @GET("order/goods/refund/renderOrderReturnGoods/{refundId}")
    fun listOrderReturnExpressCompanies(@Path("refundId") refundId: Long): Call<BaseResult<List<ExpressCompany>>>

    /**
     * 退款修改
     */
    @GET("order/goods/refund/renderOrderRefundUpd/{refundId}")
    fun renderOrderRefundUpdate(@Path("refundId") refundId: Long): Call<BaseResult<RenderOrderRefund>>

    /**
     * 提交订单退货数据
     */
    @POST("order/goods/refund/submitOrderReturnGoods")
    fun submitOrderReturnGoods(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 退款修改保存
     */
    @POST("order/goods/refund/applyOrderRefundUpd")
    fun applyOrderRefundUpdate(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 增加商品到店铺
     */
    @POST("user/userShopGoods/addGoodsToShop/{goodsSpuId}")
    fun addGoodsToShop(@Path("goodsSpuId") goodsSpuId: Long): Call<BaseResult<Any>>

    /**
     *渲染申请退款信息
     */
    @GET("order/goods/refund/renderOrderRefund/{orderNo}")
    fun renderOrderRefund(@Path("orderNo") orderNo: String): Call<BaseResult<RenderOrderRefund>>

    /**
     *确认收货
     */
    @PUT("order/goods/confirmReceive/{orderId}")
    fun confirmReceiveOrder(@Path("orderId") orderId: Long): Call<BaseResult<Any>>

    /**
     * 获取默认地址
     */
    @GET("user/userAddress/getDefaultUserAddress")
    fun getDefaultAddress(): Call<BaseResult<Address>>

    /**
     * 获取地址详情
     */
    @GET("user/userAddress/getUserAddressInfoById/{addressId}")
    fun getAddressInfoById(@Path("addressId") addressId: Long): Call<BaseResult<Address>>

    /**
     * 获取地址列表
     */
    @GET("user/userAddress/findUserAddressList")
    fun listUserAddresses(): Call<BaseResult<List<Address>>>

    /**
     * 新增收货地址
     */
    @POST("user/userAddress/addUserAddress")
    fun addUserAddress(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 修改收货地址
     */
    @POST("user/userAddress/updateUserAddress")
    fun updateUserAddress(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 删除收货地址
     */
    @DELETE("user/userAddress/deleteUserAddress/{addressId}")
    fun deleteUserAddress(@Path("addressId") addressId: Long): Call<BaseResult<Any>>

    /**
     * 完善用户信息
     */
    @POST("user/userInfo/finishAppUserInfo")
    fun finishAppUserInfo(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>






/////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      auth
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    @POST("auth/app/loginWithPassword")
    fun loginByPassword(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<LoginData>>

    /**
     * Because the path starts with a slash, Retrofit resolves it from the host root and drops any
     * path segments in the base URL. The result is a Boolean wrapped in BaseResult, not a
     * LoginData.
     */
    @POST("/chat/im/getImUserSign")
    fun getImUserSign(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Boolean>>

    /**
     * Returns LoginData, the same shape as loginByPassword, so callers can share the post-login
     * handling.
     */
    @POST("auth/app/codeLoginOrRegister")
    fun loginByCode(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<LoginData>>

    /**
     * This is the third login route, after loginByPassword and loginByCode, and it also yields
     * LoginData, so the same post-login handling applies. What the options map must contain is
     * defined only by the server.
     */
    @POST("auth/app/fastLoginOrRegister")
    fun fastLoginOrRegister(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<LoginData>>

    /**
     * A DELETE with no parameters, so the only thing that identifies the session is whatever the
     * HTTP client attaches to every request.
     */
    @DELETE("auth/app/logout")
    fun logout(): Call<BaseResult<Any>>

    /**
     * A POST with the mobile number in the path and no body declared; Retrofit sends an empty
     * request body. The path value is URL-encoded, so characters such as '+' reach the server
     * escaped.
     */
    @POST("auth/app/sendRePasswordSmsCode/{mobile}")
    fun sendRePasswordSmsCode(@Path("mobile") mobile: String): Call<BaseResult<Any>>

    /**
     * Checks the code from sendRePasswordSmsCode. This interface sets no order between the two
     * calls and does not link them, so the caller carries the mobile number and the code in the
     * options map.
     */
    @POST("user/userInfo/passwordResetVerifySmsCode")
    fun verifyPasswordResetSmsCode(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("user/userInfo/bindWechat")
    fun bindWechat(@Field("code") code: String): Call<BaseResult<Any>>

    /**
     * Built the same way as bindWechat: a single form field named code posted to the Alipay
     * binding endpoint.
     */
    @FormUrlEncoded
    @POST("user/userInfo/bindAlipay")
    fun bindAlipay(@Field("code") code: String): Call<BaseResult<Any>>

    @FormUrlEncoded
    @POST("user/userInfo/updateMobile")
    fun updateMobile(@FieldMap options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Sends the code that bindReserveMobile then submits. The mobile number travels in the path.
     */
    @GET("user/userInfo/sendBindReserveMobileSmsCode/{mobile}")
    fun sendBindReserveMobileSmsCode(@Path("mobile") mobile: String): Call<BaseResult<Any>>

    /**
     * Also form-encoded from a map, so the same no-null rule as updateMobile applies to its
     * entries.
     */
    @FormUrlEncoded
    @POST("user/userInfo/bindReserveMobile")
    fun bindReserveMobile(@FieldMap options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root. The call takes no
     * identifier and returns a Boolean in BaseResult.
     */
    @POST("/user/userInfo/delReserveMobile")
    fun deleteReserveMobile(): Call<BaseResult<Boolean>>

    /**
     * Fetches the questions of the current user. It pairs with checkSecurityAnswer for answers
     * given while logged in.
     */
    @GET("user/userInfo/getUserSecurityQuestion")
    fun getSecurityQuestion(): Call<BaseResult<SecurityAllDataBen>>

    /**
     * The same data keyed by mobile number, for flows without a login, paired with
     * checkSecurityAnswerByPhone and resetPasswordBySecurityAnswer.
     */
    @GET("user/userInfo/getUserSecurityQuestionByMobile/{mobile}")
    fun getSecurityQuestionByMobile(@Path("mobile") mobile: String): Call<BaseResult<SecurityAllDataBen>>

    /**
     * Sets the payment password. checkPayPassword above verifies it later, and the three update
     * methods below change it.
     */
    @POST("user/userInfo/setAppUserPayPassword")
    fun setPayPassword(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * One of three ways to change the payment password. This one proves identity with the old
     * password; the next two use an SMS code or a security answer.
     */
    @POST("user/userInfo/updateUserPayPasswordByOldPassword")
    fun updatePayPasswordByOldPassword(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Proves identity with an SMS code. The interface does not show which send-code method
     * supplies the code, so the caller must supply it in the map.
     */
    @POST("user/userInfo/updateUserPayPasswordByMobileCode")
    fun updatePayPasswordByMobileCode(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Changes the login password, as opposed to the payment password, by presenting the old one.
     */
    @POST("user/userInfo/updatePasswordByOldPassword")
    fun updatePasswordByOldPassword(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Replaces the user's security questions and answers. The choices come from
     * listPasswordQuestions.
     */
    @POST("user/userInfo/updateAppUserQuestions")
    fun updateUserQuestions(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * A login-password reset gated by security answers, meant to follow
     * getSecurityQuestionByMobile.
     */
    @POST("user/userInfo/resetPasswordBySecurityAnswer")
    fun resetPasswordBySecurityAnswer(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * A login-password reset by phone. The SMS code comes from sendRePasswordSmsCode and can be
     * checked first with verifyPasswordResetSmsCode.
     */
    @POST("user/userInfo/resetPasswordByPhone")
    fun resetPasswordByPhone(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * The security-answer route for the payment password, alongside the old-password and
     * mobile-code routes above.
     */
    @POST("user/userInfo/updateAppUserPayPasswordBySecurityAnswer")
    fun updatePayPasswordBySecurityAnswer(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * A POST that carries only a query parameter, so the code travels in the URL and Retrofit
     * sends an empty body. The String in the result is returned to the caller, who decides how to
     * use it in the later updateMobile step.
     */
    @POST("user/userInfo/updateMobileValidateOldMobile")
    fun updateMobileValidateOldMobile(@Query("code") code: String): Call<BaseResult<String>>



    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      friends
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @POST("user/userMoments/friendMomentsList")
    fun listFriendMoments(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<FriendGroupInfo>>

    /**
     * Lists only the current user's own moments. It is paged like listFriendMoments, with page
     * fields supplied by the caller in the map.
     */
    @POST("user/userMoments/userMomentsByMeList")
    fun listMomentsByMe(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<FriendGroupInfo>>

    /**
     * Lists one friend's moments. The map has to identify that friend, since nothing else in the
     * signature does.
     */
    @POST("user/userMoments/friendUserMomentsList")
    fun listFriendUserMoments(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<FriendGroupInfo>>

    /**
     * Not paged: the whole unread list comes back in one BaseResult. listMomentsMessages returns
     * the same item type page by page.
     */
    @POST("user/userMoments/unreadMessageList")
    fun listUnreadMessages(): Call<BaseResult<List<FriendGroupUnReadMessage>>>

    /**
     * The paged version of the moment messages, covering read ones too. getUnreadMessageNumber
     * above gives only the count.
     */
    @POST("user/userMomentsMessage/getUserMomentsMessageList")
    fun listMomentsMessages(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<FriendGroupUnReadMessage>>

    /**
     * Adds a like using a GET with the moment id in the path. cancelLike undoes it.
     */
    @GET("user/userMoments/giveLike/{momentsId}")
    fun giveLike(@Path("momentsId") momentsId: String): Call<BaseResult<Any>>

    /**
     * The reverse of giveLike, on the same kind of path.
     */
    @GET("user/userMoments/cancelLike/{momentsId}")
    fun cancelLike(@Path("momentsId") momentsId: String): Call<BaseResult<Any>>

    /**
     * The Long id is sent as a form field in its decimal string form.
     */
    @FormUrlEncoded
    @POST("user/userMoments/deleteUserMomentsCommentById")
    fun deleteMomentsComment(@Field("momentsCommentId") momentsCommentId: Long): Call<BaseResult<Any>>

    /**
     * Both top-level comments and replies go through this one endpoint. Which one is sent depends
     * on the fields the caller puts in the map.
     */
    @POST("user/userMoments/sendCommentOrReply")
    fun sendCommentOrReply(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Takes no arguments, so the request names no moment. deleteMyMoments is the call that targets
     * one moment by id.
     */
    @POST("user/userMoments/deleteUserMoments")
    fun deleteMoments(): Call<BaseResult<Any>>

    /**
     * Deletes one moment named in the path, using a GET.
     */
    @GET("user/userMoments/deleteMyMoments/{momentsId}")
    fun deleteMyMoments(@Path("momentsId") momentsId: String): Call<BaseResult<Any>>

    /**
     * Publishes a moment. Any media references must already be in the map, since the signature has
     * no multipart parts.
     */
    @POST("user/userMoments/publishMoments")
    fun publishMoments(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Absolute path, so it resolves from the host root. The setting is sent as a query string
     * value.
     */
    @GET("/user/userInfo/updateMomentsClearSettings")
    fun updateMomentsClearSettings(@Query("momentsClear") momentsClear: String): Call<BaseResult<Any>>


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      system
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    @POST("user/userFeedback/submitFeedback")
    fun submitFeedback(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>



    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      groups
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    @POST("user/userCirclePosting/listByCircle")
    fun listCirclePostings(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupPost>>

    /**
     * Paged like listCirclePostings, but the request is not scoped to a circle by a path or query
     * argument.
     */
    @POST("user/userCirclePosting/hallList")
    fun listHallPostings(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupPost>>

    /**
     * Pages the join requests. Each one is accepted through confirmCircleApply with its id.
     */
    @POST("user/userCircle/applyList")
    fun listCircleApplies(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<ApplyJoinBuinessGroupInvite>>

    /**
     * Paged list of the circles the user owns or belongs to, as the server defines it.
     * listMyFollowCircles returns the same item type.
     */
    @POST("user/userCircle/myUserCircle")
    fun listMyCircles(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupBean>>

    /**
     * The followed-circles counterpart to listMyCircles, using the same BuinessGroupBean pages.
     */
    @POST("user/userCircle/myFollowList")
    fun listMyFollowCircles(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupBean>>

    /**
     * Pages the current user's own postings across circles.
     */
    @POST("user/userCirclePosting/listMyPosting")
    fun listMyPostings(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupPost>>

    /**
     * Paged members of a circle. The circle and page fields are in the map.
     */
    @POST("user/userCircle/userCircleAppMemberList")
    fun listCircleMembers(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupMember>>

    /**
     * The circle id is the only input and travels in the query string of a bodiless POST, so the
     * caller sends no paging fields even though the result type is paged.
     */
    @POST("user/userCircle/userCircleAppMemberAdminList")
    fun listCircleAdmins(@Query("circleId") circleId: Long): Call<PageDataResult<BuinessGroupMember>>

    /**
     * Lists the circle's blacklist, which addBlackList and delBlackList change.
     */
    @POST("user/userCircle/blackList")
    fun listBlackCircleMembers(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<BuinessGroupMember>>

    /**
     * Recommended circles, paged with RecommendBuiness items instead of BuinessGroupBean.
     */
    @POST("user/userCircle/recommendCircle")
    fun recommendCircles(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<RecommendBuiness>>

    /**
     * Fetches the data the create screen needs before createUserCircle is called.
     */
    @GET("user/userCircle/createUserCircleRender")
    fun renderCreateCircle(): Call<BaseResult<CreateGroupRender>>

    /**
     * Creates a circle. getCostCoinCirclePosting and renderCreateCircle can supply values the
     * caller shows before submitting.
     */
    @POST("user/userCircle/createUserCircle")
    fun createUserCircle(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Adds to the circle blacklist using a body map. Removal takes a single id in the path
     * instead.
     */
    @POST("user/userCircle/addBlackList")
    fun addBlackList(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Removes one blacklist entry by the id in the path.
     */
    @DELETE("user/userCircle/delBlackList/{id}")
    fun delBlackList(@Path("id") id: String): Call<BaseResult<Any>>

    /**
     * A PUT with the join-request id from listCircleApplies. No body is declared, so Retrofit
     * sends an empty one.
     */
    @PUT("user/userCircle/confirmApply/{id}")
    fun confirmCircleApply(@Path("id") id: String): Call<BaseResult<Any>>

    /**
     * Absolute path. All ids are packed into one query string value, so the caller must build that
     * string in the format the server expects.
     */
    @DELETE("/user/userCircle/delUserCircleMember")
    fun deleteCircleMembers(@Query("ids") ids: String): Call<BaseResult<Any>>

    /**
     * Updates circle settings from the fields in the map.
     */
    @POST("user/userCircle/updateUserCircle")
    fun updateCircle(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Deletes one posting by id with a DELETE.
     */
    @DELETE("user/userCirclePosting/deletePosting/{id}")
    fun deletePosting(@Path("id") id: String): Call<BaseResult<Any>>

    /**
     * Absolute path, so it resolves from the host root. It creates a join request that later shows
     * up in listCircleApplies.
     */
    @POST("/user/userCircle/applyJoin")
    fun applyJoinCircle(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Removes a single member by id. deleteCircleMembers removes several at once through a query
     * string.
     */
    @DELETE("user/userCircle/deleteMember/{id}")
    fun deleteCircleMember(@Path("id") id: String): Call<BaseResult<Any>>

    /**
     * A parameterless GET that marks the user's circle reminders as read on the server.
     */
    @GET("user/userCircle/readCircleRemindHistoryByUserId")
    fun readCircleRemindHistory(): Call<BaseResult<Any>>

    /**
     * Changes friend-add settings. It lives under user info even though it is grouped here with
     * circles.
     */
    @POST("user/userInfo/updateUserFriendAddSettings")
    fun updateFriendAddSettings(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Hands a circle to another user; the map carries the circle and the target.
     */
    @POST("user/userCircle/transferUserCircle")
    fun transferCircle(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Sets whether messages from a circle are received.
     */
    @POST("user/userCircle/updateReceiveMessage")
    fun updateReceiveMessage(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * A POST with no inputs and an empty body that turns on assistant reminders for the current
     * user.
     */
    @POST("user/userInfo/openAppMsgAssistantRemind")
    fun openMsgAssistantRemind(): Call<BaseResult<Any>>

    /**
     * Grants or revokes circle admin rights; listCircleAdmins shows the result.
     */
    @POST("user/userCircle/updateIsAdmin")
    fun updateCircleAdmin(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Absolute path. It returns every circle for the given user in one non-paged list.
     */
    @GET("/user/userCircle/findUserCircleListByUserId")
    fun findCirclesByUserId(@Query("userId") userId: String): Call<BaseResult<List<BuinessGroupBean>>>

    /**
     * Returns the current user's supplier application, which applySupplierRegister submits.
     */
    @GET("user/supplier/myRegisterApply")
    fun getSupplierRegisterApply(): Call<BaseResult<ApplySupplierInfo>>

    /**
     * Submits a supplier registration. The SMS code in the map comes from
     * sendRegisterSupplierSmsCode.
     */
    @POST("user/supplier/applyRegisterSupplier")
    fun applySupplierRegister(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Returns the areas already saved for the user, all at once.
     */
    @GET("user/userCircleArea/myAreas")
    fun listMyCircleAreas(): Call<BaseResult<List<Area>>>

    /**
     * Fetches the area choices that saveCircleAreas submits.
     */
    @GET("user/userCircleArea/saveAreasRender")
    fun renderSaveAreas(): Call<BaseResult<AreaRender>>

    @POST("user/userCircleArea/saveAreas")
    fun saveCircleAreas(@Body options: MutableList<Long>): Call<BaseResult<Any>>

    /**
     * The circle id in the path is a String here, while other circle endpoints take Long or String
     * ids depending on the method.
     */
    @GET("user/userCircle/userCircleDetail/{circleId}")
    fun getCircleDetail(@Path("circleId") circleId: String): Call<BaseResult<BuinessGroupDetail>>

    /**
     * Sends a group invitation described by the map.
     */
    @POST("user/userInfo/inviteToGroup")
    fun inviteToGroup(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Changes when a user's circle membership expires, using the fields in the map.
     */
    @POST("user/userInfo/updateUserCircleExpired")
    fun updateUserCircleExpired(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Publishes a posting; listCirclePostings and listMyPostings read it back.
     */
    @POST("user/userCirclePosting/publish")
    fun publishPosting(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Leaves a circle with a POST and no declared body; Retrofit sends an empty one.
     */
    @POST("user/userCircle/exitUserCircle/{id}")
    fun exitCircle(@Path("id") id: String): Call<BaseResult<Any>>

    /**
     * Disbands the circle named by the id in the path.
     */
    @DELETE("user/userCircle/disbandUserCircle/{id}")
    fun disbandCircle(@Path("id") id: String): Call<BaseResult<Any>>


    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //      shopping
    //
    /////////////////////////////////////////////////////////////////////////////////////////////////////////

    @POST("user/userCollectFolder/collectionCommodity")
    fun collectCommodity(@Query("id") id: String): Call<BaseResult<Any>>

    /**
     * Pages shop customers who are not blacklisted. findBlackShopCustomers returns the other set,
     * and updateShopCustomerBlack moves customers between them.
     */
    @POST("user/userShopCustomer/findNotBlackUserShopCustomerList")
    fun findNotBlackShopCustomers(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<ShopCustomer>>

    /**
     * Pages the blacklisted customers, the complement of findNotBlackShopCustomers.
     */
    @POST("user/userShopCustomer/findBlackUserShopCustomerList")
    fun findBlackShopCustomers(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<ShopCustomer>>


    /**
     * Unlike most mutations here, this returns a Boolean in BaseResult rather than Any.
     */
    @POST("user/userShopCustomer/deleteUserShopCustomer")
    fun deleteShopCustomer(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Boolean>>

    /**
     * Renames a customer entry created by addImUserShopCustomer.
     */
    @POST("user/userShopCustomer/updateUserShopCustomerName")
    fun updateShopCustomerName(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Moves a customer on or off the blacklist, which changes which of the two find lists they
     * appear in.
     */
    @POST("user/userShopCustomer/updateUserShopCustomerBlack")
    fun updateShopCustomerBlack(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * 查询我的店铺商品列表
     */
    @POST("user/userShopGoods/myShopGoods")
    fun listMyShopGoods(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<ShopGood>>

    /**
     * 删除店铺商品
     */
    @DELETE("user/userShopGoods/deleteMyShopGoods/{id}")
    fun deleteShopGoods(@Path("id") id: Long): Call<BaseResult<Any>>

    /**
     * 商品上下架
     */
    @POST("user/userShopGoods/changeShopGoodsShelfStatus")
    fun changeShopGoodsShelfStatus(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * The first step of the coin purchase flow: create, then payCoinOrder, then
     * getCoinOrderStatus. The result is typed Any, so the caller has to pull the order number out
     * of an untyped value, unlike createGoodOrder, which returns a String.
     */
    @POST("order/coin/createOrder")
    fun createCoinOrder(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Creates a VIP order from a plan chosen through listVipMeals. The result is untyped, like
     * createCoinOrder.
     */
    @POST("order/vip/createOrder")
    fun createVipOrder(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Returns PayInfo, which the client then uses to carry out the payment, mirroring payGoodOrder
     * for goods orders.
     */
    @POST("order/coin/payOrder")
    fun payCoinOrder(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<PayInfo>>

    /**
     * Polls the result for an order number. It returns the same OrderState type as
     * queryOrderStatus for goods orders.
     */
    @GET("order/coin/queryOrderStatus/{orderNo}")
    fun getCoinOrderStatus(@Path("orderNo") orderNo: String): Call<BaseResult<OrderState>>

    /**
     * Fetches what the gift screen needs before giveAwayCoinToFriend is called.
     */
    @GET("user/userInfo/giveAwayCoinToFriendRender")
    fun renderGiveAwayCoin(): Call<BaseResult<AppCoinRender>>

    /**
     * Sends coins to a friend; the map carries the recipient and the amount.
     */
    @POST("user/userInfo/giveAwayCoinToFriend")
    fun giveAwayCoinToFriend(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Fetches the exchange terms shown before exchangeCoin is called.
     */
    @GET("user/pointsCash/renderExchangeCoin")
    fun renderExchangeCoin(): Call<BaseResult<ExchangeCoinRender>>

    /**
     * Converts points into coins, using the terms from renderExchangeCoin.
     */
    @POST("user/pointsCash/exchangeCoin")
    fun exchangeCoin(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * A render step sent as a POST with no body, unlike the GET render calls above.
     */
    @POST("user/pointsCash/renderPointCash")
    fun renderPointCash(): Call<BaseResult<WithdrawPointRender>>

    /**
     * One of two withdrawal submissions here, and it sits under a different path prefix than
     * submitPointCash, so changes to either need a check of which one the caller uses.
     */
    @POST("user/cash/addUserPointsWithdrawCash")
    fun addPointsWithdrawCash(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>

    /**
     * Pages withdrawal or exchange history as IntegralRecord items.
     */
    @POST("user/pointsCash/history")
    fun listPointsHistory(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<IntegralRecord>>

    /**
     * Pages settlement logs as PointRecord items, a different type from listPointsHistory.
     */
    @POST("user/userPointsSettlement/userGoldLog")
    fun findPointSettlementLogs(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<PageDataResult<PointRecord>>

    /**
     * Submits a points cash-out under the pointsCash prefix, following renderPointCash.
     */
    @POST("user/pointsCash/submitPointCash")
    fun submitPointCash(@Body options: Map<String, @JvmSuppressWildcards Any?>): Call<BaseResult<Any>>




}
