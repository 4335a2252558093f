/*
 * Drives the account features (user profile, passwords and security questions, phone binding,
 * addresses, coins and points, VIP plans, orders, system messages, help pages and supplier
 * applications) by starting one server call per public method, and keeps the outcomes in public
 * MutableLiveData fields that observers read. Most methods pass a request built by a helper that
 * receives this view model to `retrofit`. Others use a `retrofit` builder block that sets the API
 * call and its success and failure callbacks. The methods that take local paths, and the order
 * query, launch a coroutine that does the work on Dispatchers.IO and writes its field back on the
 * main thread. No method waits for another, so a screen that needs steps in order, such as sending
 * an SMS code and then submitting it, must start each call itself.
 */
package com.welvozo.IMMall.me

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.tencent.qcloud.tuicore.ServiceInitializer
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.bean.PayInfo
import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.util.BobFileUtils
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.bean.AppCoinPkg
import com.welvozo.IMMall.bean.AppCoinRender
import com.welvozo.IMMall.bean.ApplySupplierInfo
import com.welvozo.IMMall.bean.CoinRecord
import com.welvozo.IMMall.bean.ExchangeCoinRender
import com.welvozo.IMMall.bean.IntegralRecord
import com.welvozo.IMMall.bean.OrderState
import com.welvozo.IMMall.bean.PointRecord
import com.welvozo.IMMall.bean.ProtrolConfig
import com.welvozo.IMMall.bean.SecurityAllDataBen
import com.welvozo.IMMall.bean.SecurityProblemBean
import com.welvozo.IMMall.bean.SysHelp
import com.welvozo.IMMall.bean.SystemMessage
import com.welvozo.IMMall.bean.VipInfoItem
import com.welvozo.IMMall.bean.VipMeal
import com.welvozo.IMMall.bean.WithdrawPointRender
import com.welvozo.IMMall.utils.ImMallApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Scoped to the ViewModel lifecycle, so every coroutine started here through viewModelScope is
 * cancelled when the view model is cleared.
 */
class MeViewModel : ViewModel() {
    /**
     * The fields are public and mutable, so any caller can also post to them. Boolean fields carry
     * a plain success flag, and nullable payloads allow a failed load to be stored as null.
     */
    val withdrawLV = MutableLiveData<Boolean>()
    val userInfoLV = MutableLiveData<UserBean?>()
    val addRegisterDataLV = MutableLiveData<Boolean>()
    val securityProblemListLV = MutableLiveData<List<SecurityProblemBean>?>()
    val modifySecurityProblemLV = MutableLiveData<Boolean>()
    /**
     * The first value is the success flag and the second value is the payload, so a failure can
     * still be told apart from a successful but empty result.
     */
    val mySecurityAllDataBenLV = MutableLiveData<Pair<Boolean, SecurityAllDataBen?>>()
    val validateSecurityProblemLV = MutableLiveData<Boolean>()
    val modifyUserInfoLV = MutableLiveData<Boolean>()
    val modifyLoginPwdLV = MutableLiveData<Boolean>()
    /**
     * Pairs a success flag with the Int returned by getModifyAccountTime.
     */
    val modifyAccountTimeLV = MutableLiveData<Pair<Boolean, Int>>()
    val modifyStoreLV = MutableLiveData<Boolean>()
    val giveCoinLV = MutableLiveData<Boolean>()
    /**
     * The paged history fields all use the same Triple form: a success flag, an Int, and the page
     * data, which may be null.
     */
    val coinHistoryLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<CoinRecord>?>>()
    val exchangeCoinLV = MutableLiveData<Boolean>()
    val integralHistoryLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<IntegralRecord>?>>()
    val applyIntegralWithdrawLV = MutableLiveData<Boolean>()
    val addressListLV = MutableLiveData<List<Address>?>()
    /**
     * Carries the Address that was passed to deleteAddress along with the flag, so the screen
     * knows which row to change.
     */
    val deleteAddressLV = MutableLiveData<Pair<Boolean, Address>>()
    val modifyAddressLV = MutableLiveData<Boolean>()
    val getAddressLV = MutableLiveData<Address?>()
    /**
     * The first value tells a failed load apart from an account that has no default address.
     */
    val getDefalutAddressLV = MutableLiveData<Pair<Boolean, Address?>>()
    val bindAliPayLV = MutableLiveData<Boolean>()
    val bindWechatLV = MutableLiveData<Boolean>()
    val vipMealListLV = MutableLiveData<List<VipMeal>?>()
    val createVipOrderLV = MutableLiveData<Boolean>()
    val appCoinPkgLV = MutableLiveData<List<AppCoinPkg>?>()
    val createCoinOrderLV = MutableLiveData<String>()
    /**
     * Holds the order number next to the PayInfo, so a payment result stays linked to its order.
     */
    val payOrderLV = MutableLiveData<Triple<Boolean, String, PayInfo?>>()
    /**
     * Written only by queryOrderState, which stores the queried order number beside a state that
     * may be null.
     */
    val queryOrderStateLV = MutableLiveData<Pair<String, OrderState?>>()
    val appCoinRenderLV = MutableLiveData<AppCoinRender>()
    val sysMessageListLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<SystemMessage>?>>()
    val exchangeCoinRenderLV = MutableLiveData<ExchangeCoinRender>()
    val withdrawPointRenderLV = MutableLiveData<WithdrawPointRender?>()
    val pointsDetailsLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<PointRecord>?>>()
    val shopUriLV = MutableLiveData<String?>()
    val applySupplierInfoLV = MutableLiveData<Pair<Boolean, ApplySupplierInfo?>>()
    val sendSupplierSmsCodeLV = MutableLiveData<Boolean>()
    val applySupplierLV = MutableLiveData<Boolean>()
    val deleteAllMomentLV = MutableLiveData<Boolean>()
    val submitFeedbackLV = MutableLiveData<Boolean>()
    val getSysHelpLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<SysHelp>?>>()
    /**
     * Both the Pair and its SysHelp can be null, so observers must check both levels.
     */
    val getSysHelpDetailLV = MutableLiveData<Pair<Boolean, SysHelp?>?>()
    val sendModifyPhoneSmsCodeLV = MutableLiveData<Boolean>()
    val oldPhoneTagLV = MutableLiveData<Pair<Boolean, String?>>()
    val modifyPhoneLV = MutableLiveData<Boolean>()
    val updateInviteGroupLV = MutableLiveData<Boolean>()
    val clearCacheLV = MutableLiveData<Boolean>()
    val setAddFriendLV = MutableLiveData<Boolean>()
    val setCircleLoadTimeLV = MutableLiveData<Boolean>()
    val bindLineNotifyPhoneLV = MutableLiveData<Boolean>()
    val sendLineNotifySmsCodeLV = MutableLiveData<Boolean>()
    val deleteAccountLV = MutableLiveData<Boolean>()
    val getDeleteAccountSmsCodeLv = MutableLiveData<Boolean>()
    val vipConfigsLV = MutableLiveData<List<VipInfoItem>?>()
    val openMsgCoinLV = MutableLiveData<String?>()
    val sysMessageDetailLV = MutableLiveData<SystemMessage?>()
    val protrilConfigLV = MutableLiveData<ProtrolConfig?>()
    val appInstroduceLV = MutableLiveData<String?>()
    val reValidateLV = MutableLiveData<Boolean>()
    val setPayPasswordLV = MutableLiveData<Boolean>()
    /**
     * The field type and the whole Pair are nullable, so an observer must handle a null value as
     * well as a false flag.
     */
    val validatePayPasswordLV = MutableLiveData<Pair<Boolean, String?>?>()


    /**
     * Every setting defaults to null, so callers name only the settings they pass. The values go
     * to updateUserSettingRequest by position, so the order in that call must match its parameter
     * list. Note that appMsgAssistant is passed before userChatFriend there, which is the reverse
     * of the order declared here.
     */
    fun updateUserSetting(
        groupChatFriend: Int? = null,
        accountIdFriend: Int? = null,
        phoneFriend: Int? = null,
        qrcodeFriend: Int? = null,
        lookCircleLevel: Int? = null,
        lookGroupCardLevel: Int? = null,
        addGroupCardLevel: Int? = null,
        addFriendVerify: Int? = null,
        appMsgDisturb: Int? = null,
        user: UserBean? = null,
        userChatFriend: Int? = null,
        appMsgAssistant: Int? = null,
        inviteToGroup: Int? = null
    ) = retrofit<BaseResult<Any?>>(
        updateUserSettingRequest(
            groupChatFriend,
            accountIdFriend,
            phoneFriend,
            qrcodeFriend,
            lookCircleLevel,
            lookGroupCardLevel,
            addGroupCardLevel,
            addFriendVerify,
            appMsgDisturb,
            appMsgAssistant,
            userChatFriend,
            inviteToGroup,
            user,
            this
        )
    )

    /**
     * 验证二级密码
     */
    fun validatePayPassword(password: String) = retrofit<BaseResult<Any?>>(validatePayPasswordRequest(password, this))

    /**
     * 申请提现
     */
    fun withdrawlIntegral(payPassword: String, pointsAmount: String, type: Int) = retrofit<BaseResult<Any>>(withdrawlIntegralRequest(payPassword, pointsAmount, type, this))

    /**
     * oldPhone may be null and is forwarded as it is. Pair this with sendModifyPhoneSmsCode, which
     * produces the smsCode.
     */
    fun modifyPhone(phone: String, smsCode: String, oldPhone: String?) = retrofit<BaseResult<Any>>(modifyPhoneRequest(phone, smsCode, oldPhone, this))

    /**
     * The phone may be null and is forwarded unchanged.
     */
    fun sendModifyPhoneSmsCode(phone: String?) = retrofit<BaseResult<Any>>(sendModifyPhoneSmsCodeRequest(phone, this))

    /**
     * The response body is typed as a nullable String, matching the String? inside oldPhoneTagLV.
     */
    fun getOldPhoneTag(code: String) = retrofit<BaseResult<String?>>(getOldPhoneTagRequest(code, this))

    /**
     * 清理缓存
     */
    fun clearCache() {
        // Both cache clears block on disk work. Glide also requires clearDiskCache to run off the
        // main thread, so the whole block starts on IO.
        viewModelScope.launch(Dispatchers.IO) {
            BobFileUtils.getInstance().clearCache()
            Glide.get(ServiceInitializer.getAppContext()).clearDiskCache()
            // Switches back to the main thread before calling clearCacheMain. Main-thread-only
            // work, such as setting LiveData.value, is valid only after this switch, and only once
            // both clears have finished.
            withContext(Dispatchers.Main) {
                clearCacheMain(this@MeViewModel)
            }
        }
    }

    /**
     * The type value is forwarded unchanged to updateInviteGroupRequest.
     */
    fun updateInviteGroup(type: Int) = retrofit<BaseResult<Any?>>(updateInviteGroupRequest(type, this))

    /**
     * Both arguments default to null, so a caller can pass only the name or only the description.
     */
    fun modifyStoreInfo(storeName: String? = null, storeDesc: String? = null) = retrofit<BaseResult<Any>>(modifyStoreInfoRequest(storeName, storeDesc, this))

    /**
     * 根据安全问题重置登录密码
     */
    fun modifyLoginPwdBySecurityProblem(
        password: String,
        rePassword: String,
        securityAnswerOne: String,
        securityAnswerThree: String,
        securityAnswerTwo: String,
        mobile: String
    ) = retrofit<BaseResult<Any?>>(modifyLoginPwdBySecurityProblemRequest(password, rePassword, securityAnswerOne, securityAnswerTwo, securityAnswerThree, mobile, this))

    /**
     * 根据手机号验证码重置登录密码
     */
    fun modifyLoginPwdBySmsCode(password: String, rePassword: String, code: String, mobile: String) = retrofit<BaseResult<Any?>>(modifyLoginPwdBySmsCodeRequest(password, rePassword, mobile, code, this))

    /**
     * 根据安全问题设置支付密码
     */
    fun setPayPwdBySecurity(pwd: String, payPasswordAgain: String, answer1: String, answer2: String, answer3: String) = retrofit<BaseResult<Any?>>(setPayPwdBySecurityRequest(pwd, payPasswordAgain, answer1, answer2, answer3, this))

    /**
     * 根据手机号验证码设置支付密码
     */
    fun setPayPwdBySmsCode(pwd: String, payPasswordAgain: String, smsCode: String) = retrofit<BaseResult<Any?>>(setPayPwdBySmsCodeRequest(pwd, payPasswordAgain, smsCode, this))
    /**
     * This is a one-argument overload of setPayPwdBySmsCode. Kotlin picks it by arity, and it
     * calls a different request builder from the three-argument version.
     */
    fun setPayPwdBySmsCode(momentsClear: String) = retrofit<BaseResult<Any?>>(setPayPwdBySmsCodeOnlyRequest(momentsClear, this))


    /**
     * 根据旧密码修改支付密码
     */
    fun setPayPasswordByOld(oldPwd: String, newPwd: String, payPasswordAgain: String) = retrofit<BaseResult<Any?>>(setPayPasswordByOldRequest(oldPwd, newPwd, payPasswordAgain, this))

    /**
     * 设置支付密码
     */
    fun setPayPassword(payPassword: String, payPasswordAgain: String) = retrofit<BaseResult<Any?>>(setPayPasswordRequest(payPassword, payPasswordAgain, this))

    /**
     * Sends the code and mobile to reValidateRequest.
     */
    fun reValidate(code: String, mobile: String) = retrofit<BaseResult<Any?>>(reValidateRequest(code, mobile, this))

    /**
     * 根据历史密码修改登录密码
     */
    fun modifyPasswordByOldPassword(oldPwd: String, password: String) = retrofit<BaseResult<Any?>>(modifyPasswordByOldPasswordRequest(oldPwd, password, this))

    /**
     * 获取注销账号 短信
     */
    fun getDeleteAccountSmsCode() = retrofit<BaseResult<Any?>> {
        // Inside this builder block `this` is the builder, so the view model must be named as
        // this@MeViewModel for the callbacks. Every block-style method below uses the same three
        // steps.
        setApi(Net.create(ImMallApi::class.java).sendAccountCancellationSmsCode())
        onSuccess(getDeleteAccountSmsCodeSuccess(this@MeViewModel))
        onFail(getDeleteAccountSmsCodeFail(this@MeViewModel))
    }

    /**
     * 根据客户自己注销账号
     */
    fun deleteAccount(code: String, mobile: String) = retrofit<BaseResult<Any?>>(deleteAccountByCodeRequest(code, mobile, this))

    /**
     * 删除预留手机号
     */
    fun delReserveMobile() = retrofit<BaseResult<Boolean>> {
        // The response is typed BaseResult<Boolean>, unlike most calls here, which use Any.
        setApi(Net.create(ImMallApi::class.java).deleteReserveMobile())
        onSuccess(delReserveMobileSuccess(this@MeViewModel))
        onFail(delReserveMobileFail(this@MeViewModel))
    }

    /**
     * 根据客户自己注销账号
     */
    fun deleteAccount() = retrofit<BaseResult<Any?>> {
        // This no-argument overload calls a different endpoint from deleteAccount(code, mobile),
        // which sends a code and a mobile number through a request helper.
        setApi(Net.create(ImMallApi::class.java).confirmAccountCancellation())
        onSuccess(deleteAccountSuccess(this@MeViewModel))
        onFail(deleteAccountFail(this@MeViewModel))
    }

    /**
     * Turns on the message assistant reminder through the server.
     */
    fun openMsgCoin() = retrofit<BaseResult<Any?>> {
        setApi(Net.create(ImMallApi::class.java).openMsgAssistantRemind())
        onSuccess(openMsgCoinSuccess(this@MeViewModel))
        onFail(openMsgCoinFail(this@MeViewModel))
    }

    /**
     * 设置朋友圈设置时间
     */
    fun setCircleLoadTime(time: Long) = retrofit<BaseResult<Any?>>(setCircleLoadTimeRequest(time, this))

    /**
     * 发送LINE通知手机号验证码
     */
    fun sendLinNotifySmsCode(phone: String) = retrofit<BaseResult<Any?>>(sendLinNotifySmsCodeRequest(phone, this))

    /**
     * 绑定LINE线用手机号
     */
    fun bindLineNotifyPhone(phone: String, smsCode: String) = retrofit<BaseResult<Any?>>(bindLineNotifyPhoneRequest(phone, smsCode, this))

    /**
     * 删除朋友圈
     */
    fun deleteAllMoments() = retrofit<BaseResult<Any>> {
        // Takes no arguments, so the endpoint acts on the current account as a whole.
        setApi(Net.create(ImMallApi::class.java).deleteMoments())
        onSuccess(deleteAllMomentsSuccess(this@MeViewModel))
        onFail(deleteAllMomentsFail(this@MeViewModel))
    }

    /**
     * rePassword is accepted here but is not passed on to addRegisterDataAwa.
     */
    fun addRegisterData(imagePath: String, nickName: String, password: String, rePassword: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // The call runs on IO and is awaited from the main-thread coroutine, so the code after
            // the await runs on Main and can set LiveData.value directly.
            val either = viewModelScope.async(Dispatchers.IO) {
                addRegisterDataAwa(imagePath, nickName, password)
            }.await()
            // Success needs all three checks: a non-null response, isSuccessful, and a body code
            // equal to NetCode.ERROR_CODE_OK. For example, a successful response whose body code
            // differs still counts as a failure, and its msg is shown.
            val isSuccess = either != null && either.isSuccessful && either.body()?.code == NetCode.ERROR_CODE_OK
            if (!isSuccess) {
                // Unlike the supplier and feedback methods, this passes msg to the toast even when
                // it is null or empty.
                val msg = either?.body()?.msg
                ToastUtil.toastShortMessage(msg)
            }
            // The result is posted on both paths, so observers are called whether or not the call
            // succeeded.
            addRegisterDataLV.value = isSuccess
        }
    }

    /**
     * 修改个人信息
     */
    fun modifyUserInfo(accountId: String? = null, headImage: String? = null, nickName: String? = null, personalSignature: String? = null) {
        // The map holds only non-empty values, so null and "" are both left out. For example,
        // nickName = "" and personalSignature = "hi" give a map with just the "selfSignature" key.
        val list = HashMap<String, Any>()
        if (accountId?.isNotEmpty() == true) list["selfId"] = accountId
        if (headImage?.isNotEmpty() == true) list["selfFaceUrl"] = headImage
        if (nickName?.isNotEmpty() == true) list["selfNickName"] = nickName
        if (personalSignature?.isNotEmpty() == true) list["selfSignature"] = personalSignature
        // Both the raw arguments and the filtered map are forwarded. The map can be empty when
        // every argument is null or "".
        retrofit<BaseResult<Any?>>(modifyUserInfoRequest(accountId, headImage, nickName, personalSignature, list, this))
    }


    /**
     * 获取我的安全问题
     */
    fun getMySecurityProblem(problemType: String? = null) = retrofit<BaseResult<SecurityAllDataBen>>(getMySecurityProblemRequest(problemType, this))

    /**
     * 获取安全问题集合
     */
    fun getSecurityPeoblemList() = retrofit<BaseResult<List<SecurityProblemBean>?>> {
        // Fetches the list of available security questions, not the user's own answers;
        // getMySecurityProblem fetches those.
        setApi(Net.create(ImMallApi::class.java).listPasswordQuestions())
        onSuccess(getSecurityPeoblemListSuccess(this@MeViewModel))
        onFail(getSecurityPeoblemListFail(this@MeViewModel))
    }

    /**
     * 根据账号注销
     */
    fun removeAccount(type: Int, password: String? = null, smsCode: String? = null, answer1: String? = null, answer2: String? = null, answer3: String? = null, remark: String? = null) =
        retrofit<BaseResult<Any?>>(removeAccountRequest(type, password, smsCode, answer1, answer2, answer3, remark, this))


    /**
     * 修改安全问题
     */
    fun modifySecurityProblem(
        securityAnswerOne: String,
        securityAnswerThree: String,
        securityAnswerTwo: String,
        securityQuestionOne: String,
        securityQuestionThree: String,
        securityQuestionTwo: String
    ) = retrofit<BaseResult<Any?>>(
        modifySecurityProblemRequest(
            securityAnswerOne,
            securityAnswerThree,
            securityAnswerTwo,
            securityQuestionOne,
            securityQuestionThree,
            securityQuestionTwo,
            this
        )
    )

    /**
     * 验证安全问题
     */
    fun validateSecurityProblem(answer1: String, answer2: String, answer3: String, answer4: String?) =
        retrofit<BaseResult<Boolean?>>(validateSecurityProblemRequest(answer1, answer2, answer3, answer4, this))

    /**
     * 获取用户信息
     */
    fun getUserInfo() = retrofit<BaseResult<UserBean>> {
        // This is the only call built from UserApi; the rest use ImMallApi.
        setApi(Net.create(UserApi::class.java).getUserInfo())
        onSuccess(getUserInfoSuccess(this@MeViewModel))
        onFail(getUserInfoFail(this@MeViewModel))
    }


    /**
     * 赠送金币
     */
    fun giveCoinToUser(friendId: String, giveAwayNum: String, payPassword: String) = retrofit<BaseResult<Any?>>(giveCoinToUserRequest(friendId, giveAwayNum, payPassword, this))

    /**
     * 兑换金币
     */
    fun exchangeCoin(pointsCount: String, pwd: String) = retrofit<BaseResult<Any?>>(exchangeCoinRequest(pointsCount, pwd, this))

    /**
     * 获取金币使用记录
     */
    fun getCoinHistory(page: Int, pageSize: Int) = retrofit<BaseResult<PageDataResult<CoinRecord?>>>(getCoinHistoryRequest(page, pageSize, this))

    /**
     * 获取积分使用记录
     */
    fun getIntegralHistory(page: Int, pageSize: Int) = retrofit<BaseResult<PageDataResult<IntegralRecord>?>>(getIntegralHistoryRequest(page, pageSize, this))

    /**
     * 申请积分取现
     */
    fun applyIntegralWithdraw(payPassword: String, pointsAmount: String, type: Int) =
        retrofit<BaseResult<Any?>>(applyIntegralWithdrawRequest(payPassword, pointsAmount, type, this))

    /**
     * 添加地址
     */
    fun addAddress(name: String, phone: String, address: String, provinceId: Long, cityId: Long, areaId: Long, streetId: Long, isDefault: Boolean) =
        retrofit<BaseResult<Any>>(addAddressRequest(address, provinceId, cityId, name, phone, areaId, streetId, isDefault, this))

    /**
     * 获取地址列表
     */
    fun getAddressList() = retrofit<BaseResult<List<Address>?>> {
        // No paging is used, so the whole address list comes back in one response.
        setApi(Net.create(ImMallApi::class.java).listUserAddresses())
        onSuccess(getAddressListSuccess(this@MeViewModel))
        onFail(getAddressListFail(this@MeViewModel))
    }

    /**
     * 获取地址
     */
    fun getAddress(addressId: Long) = retrofit<BaseResult<Address>>(getAddressRequest(addressId, this))

    /**
     * 地址删除
     */
    fun deleteAddress(address: Address) = retrofit<BaseResult<Any>>(deleteAddressRequest(address, this))

    /**
     * 修改地址
     */
    fun modifyAddress(name: String, phone: String, address: String, provinceId: Long, cityId: Long, areaId: Long, streetId: Long, addressId: Long, isDefault: Boolean) =
        retrofit<BaseResult<Any>>(modifyAddressRequest(address, provinceId, cityId, name, phone, areaId, streetId, addressId, isDefault, this))

    /**
     * 获取默认地址
     */
    fun getDefalutAddress() = retrofit<BaseResult<Address>> {
        // The response is typed BaseResult<Address>, while getDefalutAddressLV holds a nullable
        // Address next to a flag.
        setApi(Net.create(ImMallApi::class.java).getDefaultAddress())
        onSuccess(getDefalutAddressSuccess(this@MeViewModel))
        onFail(getDefalutAddressFail(this@MeViewModel))
    }

    /**
     * 绑定支付帐户
     */
    fun bindAlipay(code: String) = retrofit<BaseResult<Any>>(bindAlipayRequest(code, this))

    /**
     * 绑定支付帐户
     */
    fun bindWechat(code: String) = retrofit<BaseResult<Any>>(bindWechatRequest(code, this))

    /**
     * 获取vip配置
     */
    fun getVipConfigs() = retrofit<BaseResult<List<VipInfoItem>?>> {
        // Loads the VIP configuration items. getVipMealList loads the purchasable plans.
        setApi(Net.create(ImMallApi::class.java).getVipConfigs())
        onSuccess(getVipConfigsSuccess(this@MeViewModel))
        onFail(getVipConfigsFail(this@MeViewModel))
    }

    /**
     * 获取vip套餐列表
     */
    fun getVipMealList() = retrofit<BaseResult<List<VipMeal>?>> {
        // The list may be null, matching vipMealListLV.
        setApi(Net.create(ImMallApi::class.java).listVipMeals())
        onSuccess(getVipMealListSuccess(this@MeViewModel))
        onFail(getVipMealListFail(this@MeViewModel))
    }

    /**
     * 创建vip订单
     */
    fun createVipOrder(payPassword: String, mealId: String?, days: Long) = retrofit<BaseResult<Any>>(createVipOrderRequest(payPassword, days, mealId, this))

    /**
     * 获取金币套餐
     */
    fun getAppCoinPkgs() = retrofit<BaseResult<List<AppCoinPkg>?>> {
        // The package ids from this list are what createCoinOrder takes as pkgId.
        setApi(Net.create(ImMallApi::class.java).listCoinPackages())
        onSuccess(getAppCoinPkgsSuccess(this@MeViewModel))
        onFail(getAppCoinPkgsFail(this@MeViewModel))
    }

    /**
     * 创建金币订单
     */
    fun createCoinOrder(pkgId: Long) = retrofit<BaseResult<String>>(createCoinOrderRequest(pkgId, this))

    /**
     * 订单支付
     */
    fun payOrder(orderNo: String, payType: Int) =
        retrofit<BaseResult<PayInfo>>(payOrderRequest(orderNo, payType, this))

    /**
     * 查询订单状态
     */
    fun queryOrderState(orderNo: String) {
        // The API instance is created on the calling thread, before the coroutine starts, and is
        // then used from IO.
        val netApi = Net.create(ImMallApi::class.java)
        viewModelScope.launch(Dispatchers.Main) {
            // The order state from queryOrderStateAwa may be null.
            val orderState = viewModelScope.async(Dispatchers.IO) {
                queryOrderStateAwa(netApi, orderNo)
            }.await()
            // The order number is stored next to the state, so an observer polling several orders
            // can tell which reply belongs to which order.
            queryOrderStateLV.value = Pair(orderNo, orderState)
        }
    }


    /**
     * Loads the data for the give-coin screen; giveCoinToUser performs the transfer.
     */
    fun getAppCoinRender() = retrofit<BaseResult<AppCoinRender>> {
        setApi(Net.create(ImMallApi::class.java).renderGiveAwayCoin())
        onSuccess(getAppCoinRenderSuccess(this@MeViewModel))
        onFail(getAppCoinRenderFail(this@MeViewModel))
    }

    /**
     * 获取系统消息列表
     */
    fun getSysMessageList(page: Int, pageSize: Int) = retrofit<BaseResult<PageDataResult<SystemMessage>>>(getSysMessageListRequest(page, pageSize, this))

    /**
     * 清除商家群未读消息
     */
    fun clearBuinessGroupNotRead() = retrofit<BaseResult<Any>>(clearBuinessGroupNotReadRequest())

    /**
     * 清除系统消息未读
     */
    fun clearSystemNotRead() = retrofit<BaseResult<Any>>(clearSystemNotReadRequest())

    /**
     * 获取系统消息详情
     */
    fun getSysMessageDetail(id: String) = retrofit<BaseResult<SystemMessage>>(getSysMessageDetailRequest(id, this))

    /**
     * 获取兑换金币页面信息
     */
    fun renderExchangeCoin() = retrofit<BaseResult<ExchangeCoinRender>> {
        // Loads the data for the exchange screen before exchangeCoin is called.
        setApi(Net.create(ImMallApi::class.java).renderExchangeCoin())
        onSuccess(renderExchangeCoinSuccess(this@MeViewModel))
        onFail(renderExchangeCoinFail(this@MeViewModel))
    }

    /**
     * 获取积分明细
     */
    fun getPointsDetails(page: Int, pageSize: Int, type: Int?, startTime: String?, endTime: String?) =
        retrofit<BaseResult<PageDataResult<PointRecord>>>(
            getPointsDetailsRequest(
                pageSize,
                page,
                type,
                startTime,
                endTime,
                this
            )
        )

    /**
     * 获取积分提现页面信息
     */
    fun renderWithdrawPoints() = retrofit<BaseResult<WithdrawPointRender?>> {
        // The response payload may be null, matching withdrawPointRenderLV.
        setApi(Net.create(ImMallApi::class.java).renderPointCash())
        onSuccess(renderWithdrawPointsSuccess(this@MeViewModel))
        onFail(renderWithdrawPointsFail(this@MeViewModel))
    }

    /**
     * 获取商店URI
     */
    fun getShopUri() = retrofit<BaseResult<String>> {
        // The response is typed as a String, matching shopUriLV.
        setApi(Net.create(ImMallApi::class.java).getUserShopUri())
        onSuccess(getShopUriSuccess(this@MeViewModel))
        onFail(getShopUriFail(this@MeViewModel))
    }


    /**
     * 获取帮助信息
     */
    fun getSysHelp(page: Int, pageSize: Int) = retrofit<BaseResult<PageDataResult<SysHelp>>>(getSysHelpRequest(page, pageSize, this))

    /**
     * 获取帮助信息详情
     */
    fun getSysHelpDetail(helpId: Long) = retrofit<BaseResult<Any?>>(getSysHelpDetailRequest(helpId, this))

    /**
     * 获取供应商信息
     */
    fun getApplySupplierInfo() = retrofit<BaseResult<ApplySupplierInfo>> {
        // The response is typed BaseResult<ApplySupplierInfo>, and applySupplierInfoLV pairs that
        // info with a flag.
        setApi(Net.create(ImMallApi::class.java).getSupplierRegisterApply())
        onSuccess(getApplySupplierInfoSuccess(this@MeViewModel))
        onFail(getApplySupplierInfoFail(this@MeViewModel))
    }

    /**
     * 申请验证码
     */
    fun sendSupplierSmsCode(mobile: String) = retrofit<BaseResult<Any?>>(sendSupplierSmsCodeRequest(mobile, this))

    /**
     * The arguments are passed to applyRegisterSupplierAwa in a different order from this
     * signature, so both lists must be kept in step when either one changes.
     */
    fun applyRegisterSupplier(ownerName: String, phone: String, smsCode: String, idcard: String, storeName: String, address: String, fanwei: String, picPath: List<String>) {
        viewModelScope.launch(Dispatchers.Main) {
            val either = viewModelScope.async(Dispatchers.IO) {
                applyRegisterSupplierAwa(picPath, address, fanwei, ownerName, idcard, phone, storeName, smsCode)
            }.await()
            // This uses the same three-part success test as addRegisterData.
            val isSuccess = either != null && either.isSuccessful && either.body()?.code == NetCode.ERROR_CODE_OK
            if (!isSuccess) {
                val msg = either?.body()?.msg
                // A toast appears only when the server returned a non-empty msg. Otherwise the
                // failure reaches the screen only through applySupplierLV.
                if (msg?.isNotEmpty() == true) {
                    ToastUtil.toastShortMessage(msg)
                }
            }
            applySupplierLV.value = isSuccess
        }
    }


    /**
     * Uses the same IO-then-Main pattern as applyRegisterSupplier: the image paths and content are
     * sent off the main thread.
     */
    fun submitFeedBack(imagepaths: List<String>, content: String) {
       viewModelScope.launch(Dispatchers.Main) {
            val either = viewModelScope.async(Dispatchers.IO) {
                submitFeedBackAwa(imagepaths, content)
            }.await()
            // For example, a null response makes ok false at the first check, and msg is then
            // null, so no toast appears and only false is posted.
            val ok = either != null && either.isSuccessful && either.body()?.code == NetCode.ERROR_CODE_OK
            if (!ok) {
                val msg = either?.body()?.msg
                if (msg?.isNotEmpty() == true) {
                    ToastUtil.toastShortMessage(msg)
                }
            }
            submitFeedbackLV.value = ok
        }
    }


    /**
     * The endpoint returns an Int, typed BaseResult<Int>, which matches the Int in
     * modifyAccountTimeLV.
     */
    fun getModifyAccountTime() = retrofit<BaseResult<Int>> {
        setApi(Net.create(ImMallApi::class.java).getVipUpgradeDays())
        onSuccess(getModifyAccountTimeSuccess(this@MeViewModel))
        onFail(getModifyAccountTimeFail(this@MeViewModel))
    }

    /**
     * 获取系统协议
     */
    fun getProtrolConfig(type: Int) = retrofit<BaseResult<ProtrolConfig>>(getProtrolConfigRequest(type, this))

    /**
     * The payload is typed Any?, while appInstroduceLV holds a String?.
     */
    fun getAppInstroduceUrl() = retrofit<BaseResult<Any?>> {
        setApi(Net.create(ImMallApi::class.java).getAppExplainUrl())
        onSuccess(getAppInstroduceUrlSuccess(this@MeViewModel))
        onFail(getAppInstroduceUrlFail(this@MeViewModel))
    }

    // Java-getter forms the screens call.
    @JvmName("modifyUserInfoLVOf") fun getModifyUserInfoLV() = modifyUserInfoLV
    @JvmName("modifyAccountTimeLVOf") fun getModifyAccountTimeLV() = modifyAccountTimeLV
    @JvmName("userInfoLVOf") fun getUserInfoLV() = userInfoLV
    @JvmName("vipConfigsLVOf") fun getVipConfigsLV() = vipConfigsLV
    @JvmName("setAddFriendLVOf") fun getSetAddFriendLV() = setAddFriendLV
    @JvmName("deleteAccountLVOf") fun getDeleteAccountLV() = deleteAccountLV
    @JvmName("bindLineNotifyPhoneLVOf") fun getBindLineNotifyPhoneLV() = bindLineNotifyPhoneLV
    @JvmName("sendLineNotifySmsCodeLVOf") fun getSendLineNotifySmsCodeLV() = sendLineNotifySmsCodeLV
    @JvmName("securityProblemListLVOf") fun getSecurityProblemListLV() = securityProblemListLV
    @JvmName("modifySecurityProblemLVOf") fun getModifySecurityProblemLV() = modifySecurityProblemLV
    @JvmName("mySecurityAllDataBenLVOf") fun getMySecurityAllDataBenLV() = mySecurityAllDataBenLV
    @JvmName("validateSecurityProblemLVOf") fun getValidateSecurityProblemLV() = validateSecurityProblemLV
}
