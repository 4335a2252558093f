/*
 * Gives MeViewModel fixed function names that each build one value from a body of this package and
 * return it. Request builders pass through request(), success handlers pass through success(), and
 * failure handlers are returned as they are, typed (String, Int) -> Unit. The ...Awa functions and
 * clearCacheMain instead call a suspend function and return its result. Most bodies are built with
 * the MeViewModel as their last argument. The two Clear...NotRead bodies, the upload functions and
 * awaitOrderState take no view model. Apart from the suspend functions, these functions only
 * construct and return values that MeViewModel hands to its retrofit calls.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.UserBean
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.bean.Address
import com.welvozo.IMMall.utils.ImMallApi

/*
 * The names under which MeViewModel calls its request bodies, handlers and upload steps. Each
 * body is a class (or suspend function) of this package, named differently (e.g.
 * getUserInfoSuccess -> GetUserInfoSuccess, reValidateRequest -> ReValidateBuilder); arguments
 * are passed on in the order MeViewModel gives them.
 *
 * The classes spell the response type of their RetrofitDSL a little differently from
 * MeViewModel's retrofit<...>() calls (Any vs Any?, List vs MutableList, with or without the
 * BaseResult wrapper). Those type arguments are erased at run time, where the class is what runs,
 * so request() and success() only restate the function type.
 */

@Suppress("UNCHECKED_CAST")
private fun <T> request(body: (Nothing) -> Unit): RetrofitDSL<T>.() -> Unit = body as RetrofitDSL<T>.() -> Unit

/**
 * Function parameters are contravariant, so a one-argument function of any parameter type counts
 * as a (Nothing) -> Unit. The unchecked cast then only relabels it, in request() as well as here.
 * A handler written for a type other than T fails with a ClassCastException when it reads its
 * argument, not at this cast.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> success(handler: (Nothing) -> Unit): (T) -> Unit = handler as (T) -> Unit

/**
 * Address fields arrive flat rather than as an Address. Unlike modifyAddressRequest, no addressId
 * is passed.
 */
internal fun <T> addAddressRequest(address: String, areaId: Long, cityId: Long, name: String, phone: String, provinceId: Long, streetId: Long, isDefault: Boolean, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(AddAddressRequest(address, areaId, cityId, name, phone, provinceId, streetId, isDefault, viewModel))
/**
 * This is a plain suspend call with no request() wrapper. Its result type is whatever
 * uploadRegisterAvatar returns.
 */
internal suspend fun addRegisterDataAwa(imagePath: String, nickName: String, password: String) = uploadRegisterAvatar(imagePath, nickName, password)
/**
 * This takes the same three values as withdrawlIntegralRequest but builds WithdrawRequest rather
 * than WithdrawIntegralRequest.
 */
internal fun <T> applyIntegralWithdrawRequest(payPassword: String, pointsAmount: String, withdrawWay: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(WithdrawRequest(payPassword, pointsAmount, withdrawWay, viewModel))
/**
 * The picture paths are passed on as one list, in the caller's order.
 */
internal suspend fun applyRegisterSupplierAwa(picPath: List<String>, address: String, fanwei: String, ownerName: String, idcard: String, phone: String, storeName: String, smsCode: String) = uploadSupplierRegistration(picPath, address, fanwei, ownerName, idcard, phone, storeName, smsCode)
internal fun <T> bindAlipayRequest(code: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(BindAlipayRequest(code, viewModel))
internal fun <T> bindLineNotifyPhoneRequest(phone: String, smsCode: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(BindLineNotifyPhoneRequest(phone, smsCode, viewModel))
internal fun <T> bindWechatRequest(code: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(BindWechatRequest(code, viewModel))
/**
 * No constructor call is made here, so every call hands the same body value onward.
 */
internal fun <T> clearBuinessGroupNotReadRequest(): RetrofitDSL<T>.() -> Unit = request(ClearBuinessGroupNotReadRequest)
/**
 * The view model goes to the suspend body. Nothing goes through request().
 */
internal suspend fun clearCacheMain(viewModel: MeViewModel) = clearCacheCoroutine(viewModel)
internal fun <T> clearSystemNotReadRequest(): RetrofitDSL<T>.() -> Unit = request(ClearSystemNotReadRequest)
internal fun <T> createCoinOrderRequest(pkgId: Long, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(CreateCoinOrderRequest(pkgId, viewModel))
/**
 * A null targetUserId is passed on unchanged.
 */
internal fun <T> createVipOrderRequest(payPassword: String, vipConfigId: Long, targetUserId: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(CreateVipOrderRequest(payPassword, vipConfigId, targetUserId, viewModel))
/**
 * No cast is used here: DelReserveMobileFailure must already be a (String, Int) -> Unit, so a
 * mismatch fails at compile time. This holds for every ...Fail function in this file.
 */
internal fun delReserveMobileFail(viewModel: MeViewModel): (String, Int) -> Unit = DelReserveMobileFailure(viewModel)
internal fun <T> delReserveMobileSuccess(viewModel: MeViewModel): (T) -> Unit = success(DelReserveMobileSuccess(viewModel))
/**
 * The Confirm... body receives code first and mobile second.
 */
internal fun <T> deleteAccountByCodeRequest(code: String, mobile: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ConfirmDeleteAccountRequest(code, mobile, viewModel))
internal fun deleteAccountFail(viewModel: MeViewModel): (String, Int) -> Unit = DeleteAccountFailure(viewModel)
internal fun <T> deleteAccountSuccess(viewModel: MeViewModel): (T) -> Unit = success(DeleteAccountSuccess(viewModel))
/**
 * Unlike the other address calls, this one takes a whole Address.
 */
internal fun <T> deleteAddressRequest(address: Address, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(DeleteAddressRequest(address, viewModel))
internal fun deleteAllMomentsFail(viewModel: MeViewModel): (String, Int) -> Unit = DeleteAllMomentsFail(viewModel)
internal fun <T> deleteAllMomentsSuccess(viewModel: MeViewModel): (T) -> Unit = success(DeleteAllMomentsSuccess(viewModel))
/**
 * The count is passed as a String, not parsed.
 */
internal fun <T> exchangeCoinRequest(pointsCount: String, pwd: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ExchangeCoinRequest(pointsCount, pwd, viewModel))
internal fun getAddressListFail(viewModel: MeViewModel): (String, Int) -> Unit = GetAddressListFail(viewModel)
internal fun <T> getAddressListSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetAddressListSuccess(viewModel))
internal fun <T> getAddressRequest(addressId: Long, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GetAddressRequest(addressId, viewModel))
internal fun getAppCoinPkgsFail(viewModel: MeViewModel): (String, Int) -> Unit = GetAppCoinPkgsFail(viewModel)
internal fun <T> getAppCoinPkgsSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetAppCoinPkgsSuccess(viewModel))
internal fun getAppCoinRenderFail(viewModel: MeViewModel): (String, Int) -> Unit = GetAppCoinRenderFail(viewModel)
internal fun <T> getAppCoinRenderSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetAppCoinRenderSuccess(viewModel))
internal fun getAppInstroduceUrlFail(viewModel: MeViewModel): (String, Int) -> Unit = GetAppInstroduceUrlFail(viewModel)
internal fun <T> getAppInstroduceUrlSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetAppInstroduceUrlSuccess(viewModel))
internal fun getApplySupplierInfoFail(viewModel: MeViewModel): (String, Int) -> Unit = GetApplySupplierInfoFail(viewModel)
internal fun <T> getApplySupplierInfoSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetApplySupplierInfoSuccess(viewModel))
/**
 * pageNum and pageSize pass through unchanged, as they do in the other paged requests.
 */
internal fun <T> getCoinHistoryRequest(pageNum: Int, pageSize: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GetCoinHistoryRequest(pageNum, pageSize, viewModel))
internal fun getDefalutAddressFail(viewModel: MeViewModel): (String, Int) -> Unit = GetDefalutAddressFail(viewModel)
internal fun <T> getDefalutAddressSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetDefalutAddressSuccess(viewModel))
internal fun getDeleteAccountSmsCodeFail(viewModel: MeViewModel): (String, Int) -> Unit = GetDeleteAccountSmsCodeFail(viewModel)
internal fun <T> getDeleteAccountSmsCodeSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetDeleteAccountSmsCodeSuccess(viewModel))
internal fun <T> getIntegralHistoryRequest(pageNum: Int, pageSize: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(IntegralHistoryRequest(pageNum, pageSize, viewModel))
internal fun getModifyAccountTimeFail(viewModel: MeViewModel): (String, Int) -> Unit = ModifyAccountTimeFail(viewModel)
internal fun <T> getModifyAccountTimeSuccess(viewModel: MeViewModel): (T) -> Unit = success(ModifyAccountTimeSuccess(viewModel))
/**
 * A null phone is passed on as is.
 */
internal fun <T> getMySecurityProblemRequest(phone: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(MySecurityProblemRequest(phone, viewModel))
internal fun <T> getOldPhoneTagRequest(code: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(OldPhoneTagRequest(code, viewModel))
/**
 * status and both dates may be null and are passed through unchanged.
 */
internal fun <T> getPointsDetailsRequest(pageNum: Int, pageSize: Int, status: Int?, beginCreateTime: String?, endCreateTime: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(PointsDetailsRequest(pageNum, pageSize, status, beginCreateTime, endCreateTime, viewModel))
internal fun <T> getProtrolConfigRequest(type: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ProtrolConfigRequest(type, viewModel))
internal fun getSecurityPeoblemListFail(viewModel: MeViewModel): (String, Int) -> Unit = SecurityProblemListFail(viewModel)
internal fun <T> getSecurityPeoblemListSuccess(viewModel: MeViewModel): (T) -> Unit = success(SecurityProblemListSuccess(viewModel))
internal fun getShopUriFail(viewModel: MeViewModel): (String, Int) -> Unit = ShopUriFail(viewModel)
internal fun <T> getShopUriSuccess(viewModel: MeViewModel): (T) -> Unit = success(ShopUriSuccess(viewModel))
/**
 * This detail id is a Long, while getSysMessageDetailRequest takes a String.
 */
internal fun <T> getSysHelpDetailRequest(id: Long, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GetSysHelpDetailRequest(id, viewModel))
internal fun <T> getSysHelpRequest(pageNum: Int, pageSize: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GetSysHelpRequest(pageNum, pageSize, viewModel))
internal fun <T> getSysMessageDetailRequest(id: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GetSysMessageDetailRequest(id, viewModel))
internal fun <T> getSysMessageListRequest(pageNum: Int, pageSize: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GetSysMessageListRequest(pageNum, pageSize, viewModel))
internal fun getUserInfoFail(viewModel: MeViewModel): (String, Int) -> Unit = GetUserInfoFailure(viewModel)
internal fun <T> getUserInfoSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetUserInfoSuccess(viewModel))
internal fun getVipConfigsFail(viewModel: MeViewModel): (String, Int) -> Unit = GetVipConfigsFailure(viewModel)
internal fun <T> getVipConfigsSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetVipConfigsSuccess(viewModel))
internal fun getVipMealListFail(viewModel: MeViewModel): (String, Int) -> Unit = GetVipMealListFailure(viewModel)
internal fun <T> getVipMealListSuccess(viewModel: MeViewModel): (T) -> Unit = success(GetVipMealListSuccess(viewModel))
/**
 * The amount travels as a String.
 */
internal fun <T> giveCoinToUserRequest(friendId: String, giveAwayNum: String, payPassword: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(GiveCoinToUserRequest(friendId, giveAwayNum, payPassword, viewModel))
/**
 * The arguments match addAddressRequest, plus addressId placed before isDefault.
 */
internal fun <T> modifyAddressRequest(address: String, areaId: Long, cityId: Long, name: String, phone: String, provinceId: Long, streetId: Long, addressId: Long, isDefault: Boolean, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyAddressRequest(address, areaId, cityId, name, phone, provinceId, streetId, addressId, isDefault, viewModel))
/**
 * The answers here run in the order One, Two, Three.
 */
internal fun <T> modifyLoginPwdBySecurityProblemRequest(password: String, rePassword: String, securityAnswerOne: String, securityAnswerTwo: String, securityAnswerThree: String, mobile: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyLoginPwdBySecurityProblemRequest(password, rePassword, securityAnswerOne, securityAnswerTwo, securityAnswerThree, mobile, viewModel))
internal fun <T> modifyLoginPwdBySmsCodeRequest(password: String, rePassword: String, mobile: String, code: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyLoginPwdBySmsCodeRequest(password, rePassword, mobile, code, viewModel))
internal fun <T> modifyPasswordByOldPasswordRequest(oldPwd: String, password: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyPasswordByOldPasswordRequest(oldPwd, password, viewModel))
internal fun <T> modifyPhoneRequest(phone: String, smsCode: String, proof: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyPhoneRequest(phone, smsCode, proof, viewModel))
/**
 * Answers and questions both run in the order One, Three, Two. Because all of them are Strings, a
 * caller that swaps positions still compiles and sends mismatched fields.
 */
internal fun <T> modifySecurityProblemRequest(securityAnswerOne: String, securityAnswerThree: String, securityAnswerTwo: String, securityQuestionOne: String, securityQuestionThree: String, securityQuestionTwo: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifySecurityProblemRequest(securityAnswerOne, securityAnswerThree, securityAnswerTwo, securityQuestionOne, securityQuestionThree, securityQuestionTwo, viewModel))
internal fun <T> modifyStoreInfoRequest(shopImage: String?, shopName: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyStoreInfoRequest(shopImage, shopName, viewModel))
/**
 * notifyParams is handed over with the other nullable profile fields to ModifyUserInfoBuilder.
 */
internal fun <T> modifyUserInfoRequest(accountId: String?, headImage: String?, nickName: String?, personalSignature: String?, notifyParams: HashMap<String, Any>, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ModifyUserInfoBuilder(accountId, headImage, nickName, personalSignature, notifyParams, viewModel))
internal fun openMsgCoinFail(viewModel: MeViewModel): (String, Int) -> Unit = OpenMsgCoinFail(viewModel)
internal fun <T> openMsgCoinSuccess(viewModel: MeViewModel): (T) -> Unit = success(OpenMsgCoinSuccess(viewModel))
internal fun <T> payOrderRequest(orderNo: String, paymentType: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(PayOrderBuilder(orderNo, paymentType, viewModel))
/**
 * This takes an ImMallApi rather than the view model and simply awaits awaitOrderState.
 */
internal suspend fun queryOrderStateAwa(netApi: ImMallApi, orderNo: String) = awaitOrderState(netApi, orderNo)
internal fun <T> reValidateRequest(code: String, mobile: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ReValidateBuilder(code, mobile, viewModel))
/**
 * The answers again run in the order One, Three, Two. Every field after type may be null.
 */
internal fun <T> removeAccountRequest(type: Int, code: String?, mobile: String?, pwd: String?, securityAnswerOne: String?, securityAnswerThree: String?, securityAnswerTwo: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(RemoveAccountBuilder(type, code, mobile, pwd, securityAnswerOne, securityAnswerThree, securityAnswerTwo, viewModel))
internal fun renderExchangeCoinFail(viewModel: MeViewModel): (String, Int) -> Unit = RenderExchangeCoinFail(viewModel)
internal fun <T> renderExchangeCoinSuccess(viewModel: MeViewModel): (T) -> Unit = success(RenderExchangeCoinSuccess(viewModel))
internal fun renderWithdrawPointsFail(viewModel: MeViewModel): (String, Int) -> Unit = RenderWithdrawPointsFail(viewModel)
internal fun <T> renderWithdrawPointsSuccess(viewModel: MeViewModel): (T) -> Unit = success(RenderWithdrawPointsSuccess(viewModel))
internal fun <T> sendLinNotifySmsCodeRequest(phone: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SendLinNotifySmsCodeRequest(phone, viewModel))
/**
 * A null mobile is passed on as is.
 */
internal fun <T> sendModifyPhoneSmsCodeRequest(mobile: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SendModifyPhoneSmsCodeRequest(mobile, viewModel))
internal fun <T> sendSupplierSmsCodeRequest(mobile: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SendSupplierSmsCodeRequest(mobile, viewModel))
/**
 * The expiry is passed as a Long.
 */
internal fun <T> setCircleLoadTimeRequest(userCircleExpire: Long, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SetCircleLoadTimeRequest(userCircleExpire, viewModel))
internal fun <T> setPayPasswordByOldRequest(oldPwd: String, newPwd: String, payPasswordAgain: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SetPayPasswordByOldRequest(oldPwd, newPwd, payPasswordAgain, viewModel))
internal fun <T> setPayPasswordRequest(payPassword: String, payPasswordAgain: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SetPayPasswordRequest(payPassword, payPasswordAgain, viewModel))
/**
 * The answers run in the order answer1, answer2, answer3.
 */
internal fun <T> setPayPwdBySecurityRequest(pwd: String, payPasswordAgain: String, answer1: String, answer2: String, answer3: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SetPayPwdBySecurityRequest(pwd, payPasswordAgain, answer1, answer2, answer3, viewModel))
/**
 * Despite its name, this builds SetMomentsClearRequest from momentsClear.
 */
internal fun <T> setPayPwdBySmsCodeOnlyRequest(momentsClear: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SetMomentsClearRequest(momentsClear, viewModel))
internal fun <T> setPayPwdBySmsCodeRequest(pwd: String, payPasswordAgain: String, smsCode: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(SetPayPwdBySmsCodeRequest(pwd, payPasswordAgain, smsCode, viewModel))
/**
 * A null list of image paths is passed on unchanged.
 */
internal suspend fun submitFeedBackAwa(imagePaths: List<String>?, content: String) = submitFeedBackUpload(imagePaths, content)
internal fun <T> updateInviteGroupRequest(inviteToGroup: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(InviteGroupRequest(inviteToGroup, viewModel))
/**
 * Twelve nullable Int settings come first, followed by userBean. Because they share a type, their
 * order alone decides which setting each value sets.
 */
internal fun <T> updateUserSettingRequest(groupChatFriend: Int?, accountIdFriend: Int?, phoneFriend: Int?, qrcodeFriend: Int?, lookCircleLevel: Int?, lookGroupCardLevel: Int?, addGroupCardLevel: Int?, addFriendVerify: Int?, appMsgDisturb: Int?, appMsgAssistant: Int?, userChatFriend: Int?, inviteToGroup: Int?, userBean: UserBean?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(UpdateUserSettingRequest(groupChatFriend, accountIdFriend, phoneFriend, qrcodeFriend, lookCircleLevel, lookGroupCardLevel, addGroupCardLevel, addFriendVerify, appMsgDisturb, appMsgAssistant, userChatFriend, inviteToGroup, userBean, viewModel))
internal fun <T> validatePayPasswordRequest(password: String, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ValidatePayPasswordRequest(password, viewModel))
/**
 * The three answers come before a phone that may be null.
 */
internal fun <T> validateSecurityProblemRequest(answer1: String, answer2: String, answer3: String, phone: String?, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(ValidateSecurityProblemRequest(answer1, answer2, answer3, phone, viewModel))
/**
 * This builds WithdrawIntegralRequest from the same payPassword, pointsAmount and withdrawWay that
 * applyIntegralWithdrawRequest takes.
 */
internal fun <T> withdrawlIntegralRequest(payPassword: String, pointsAmount: String, withdrawWay: Int, viewModel: MeViewModel): RetrofitDSL<T>.() -> Unit = request(WithdrawIntegralRequest(payPassword, pointsAmount, withdrawWay, viewModel))
