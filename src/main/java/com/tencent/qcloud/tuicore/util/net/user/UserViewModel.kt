/*
 * Serves the user, friend, group, VIP and SB screens from one ViewModel, with each public method
 * paired with the MutableLiveData field declared just above it, which screens observe. Most
 * methods either pass retrofit a request object built with this view model, or use the builder
 * form of retrofit to set an API call and success and failure handlers that also receive the view
 * model. Three methods instead run a suspend call on the IO dispatcher inside viewModelScope and
 * set their own LiveData. Calls return nothing, so screens must observe the fields to see results.
 */
package com.tencent.qcloud.tuicore.util.net.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BobGroup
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
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuicore.util.net.api.UserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.HashMap

/**
 * Coroutines launched directly through viewModelScope here are cancelled when the ViewModel is
 * cleared, so an update still in flight then never writes its LiveData.
 */
class UserViewModel : ViewModel() {

    val getUserLV = MutableLiveData<List<UserDetailBean>>()
    /**
     * The search text goes to the request unchanged as value, together with this view model.
     */
    fun getUserByIdOrPhone(value: String){
        retrofit(viewModel= this,
            request = UserByIdOrPhoneRequest(value = value, viewModel = this)
        )
    }

    val addFriendLV = MutableLiveData<Pair<Boolean,Int?>>()
    fun addFriend(
        addSource: String,
        remark: String?,
        mobile: String?,
        addWording: String?,
        toUserId: String,
        userId: String) {
        // The request always gets a null groupName, and the nullable remark and addWording may
        // reach it as null.
        retrofit(viewModel = this,
            request = AddFriendRequest(
                toUserId = toUserId,
                userId = userId,
                addSource = addSource,
                remark = remark,
                addWording = addWording,
                groupName = null,
                viewModel = this)
        )
    }

    val deleteFriendLV = MutableLiveData<Boolean>()
    fun deleteFriend(toUserId: String, userId: String) {
        retrofit(viewModel = this,
            request = DeleteFriendRequest(toUserId = toUserId,userId = userId,viewModel = this)
        )
    }

    val remarkInfoLV = MutableLiveData<FriendRemarkInfo>()
    fun getFriendRemarkInfo(targetUserId: String){
        retrofit(viewModel = this,
            request = GetFriendRemarkInfoRequest(targetUserId = targetUserId,viewModel = this)
        )
    }

    val userGroupSource = MutableLiveData<VipInfoItem?>()
    /**
     * Both ids are passed by position, so their order must match the UserGroupAddSourceRequest
     * constructor: groupId first, targetUserId second.
     */
    fun getUserGroupAddSource(groupId: String, targetUserId: String){
        retrofit(viewModel = this,
            request = UserGroupAddSourceRequest(groupId,targetUserId,this)
        )
    }

    fun updateUserRemarkInfo(addSource: String?,
                             addWording: String?,
                             files: List<String?>?,
                             groupName: List<String?>?,
                             mobile: String?,
                             remark: String?,
                             toUserId: String,
                             userId: String) {
        // The outer coroutine runs on Main so the toast and the LiveData write happen on the main
        // thread, while the network call runs on IO and is awaited before any result is read.
        viewModelScope.launch(Dispatchers.Main) {
            val res = viewModelScope.async(Dispatchers.IO) {
                try {
                    // Null entries are dropped from files and groupName first, so ["a", null] is
                    // sent as ["a"], and a null list stays null. Any exception becomes a null
                    // result instead of crashing the coroutine.
                    updateUserRemarkInfoAwa(files?.filterNotNull(),addSource,addWording,groupName?.filterNotNull(),mobile,remark,toUserId,userId)
                } catch (e: Exception) {
                    null
                }
            }.await()
            // Success needs a response, an HTTP success status and a body code equal to
            // NetCode.ERROR_CODE_OK. After an exception res is null, so isSuccess is false and no
            // toast is shown because there is no message.
            val isSuccess = res != null && res.isSuccessful && res.body()?.code == NetCode.ERROR_CODE_OK
            if (!isSuccess) {
                val message = res?.body()?.msg
                if (!message.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(message )
                }
            }
            // The remark event fires only after success with a non-empty remark. A null or ""
            // remark is still sent to the server, but no listener is told.
            if (!remark.isNullOrEmpty() && isSuccess) {
                val param = HashMap<String, Any>()
                param["friendId"] = toUserId
                param["friendRemark"] = remark
                TUICore.notifyEvent("eventFriendInfoChanged", "eventFriendRemarkChanged", param)
            }
            // updateFriendRemarkInfo writes this same field, so an observer cannot tell which of
            // the two calls produced a given value.
            updateLV.value = isSuccess
        }

    }

    /**
     * Shared result of both remark-update methods, true only when the full isSuccess check passed.
     */
    val updateLV = MutableLiveData<Boolean>()
    fun updateFriendRemarkInfo(addSource: String?,
                               addWording: String?,
                               files: List<String?>?,
                               groupName: List<String?>?,
                               mobile: String?,
                               remark: String?,
                               toUserId: String,
                               userId: String) {
        // Same steps as updateUserRemarkInfo, but the IO call is updateFriendRemarkInfoAwa. Null
        // filtering, error toast, remark event and the updateLV write are identical.
        viewModelScope.launch(Dispatchers.Main) {
            val res = viewModelScope.async(Dispatchers.IO) {
                try {
                    updateFriendRemarkInfoAwa(files?.filterNotNull(),addSource,addWording,groupName?.filterNotNull(),mobile,remark,toUserId,userId)
                } catch (e: Exception) {
                    null
                }
            }.await()
            val isSuccess = res != null && res.isSuccessful && res.body()?.code == NetCode.ERROR_CODE_OK
            if (!isSuccess) {
                val message = res?.body()?.msg
                if (!message.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(message )
                }
            }
            if (!remark.isNullOrEmpty() && isSuccess) {
                val param = HashMap<String, Any>()
                param["friendId"] = toUserId
                param["friendRemark"] = remark
                TUICore.notifyEvent("eventFriendInfoChanged", "eventFriendRemarkChanged", param)
            }
            updateLV.value = isSuccess
        }
    }

    val friendMomentImagesLV = MutableLiveData<List<String?>?>()
    fun getFriendMomentImages(userId: String){
        retrofit(viewModel = this,
            request = GetFriendMomentImagesRequest(userId, viewModel = this)
        )
    }



    val friendInfoLV = MutableLiveData<UserInfo>()
    /**
     * Overload of the parameterless getUserInfo below. This one takes a userId and is paired with
     * friendInfoLV, while the other is paired with meInfoLV.
     */
    fun getUserInfo(userId: String) {
        retrofit(viewModel = this,
            request = FriendInfoRequest(userId, viewModel = this)
        )
    }

    val commonGroupsLV = MutableLiveData<List<BobGroup>?>()
    fun getCommonGroup(targetUserId: String) {
        retrofit(viewModel = this,
            request = GetCommonGroupRequest(targetUserId = targetUserId, viewModel = this)
        )
    }

    val addContactBlackLV = MutableLiveData<Boolean>()
    /**
     * The whole id list goes in one request, and an empty list is passed on as is.
     */
    fun addContactBlack(ids: List<String>) {
        retrofit(viewModel = this,
            request = AddContactBlackRequest(ids = ids, viewModel = this))
    }

    val betachDeleteFriendLV = MutableLiveData<Boolean>()
    fun deleteFriends(ids: List<String>) {
        retrofit(viewModel = this,
            request = DeleteFriendsRequest(ids = ids, viewModel = this))
    }

    val betachDeleteCustomerLV = MutableLiveData<Boolean>()
    fun deleteCustomer(ids: List<String>) {
        retrofit(viewModel = this,
            request = DeleteCustomerRequest(ids = ids, viewModel = this))
    }


    /**
     * The text lands in inviteTextLV (null on failure) through GetInviteTextSuccess/Failure.
     */
    val inviteTextLV = MutableLiveData<String?>()
    fun getInviteText() {
        // Builder form: setApi supplies the call and the success and fail handlers get this view
        // model, so the handlers, not a request class, are what act on the result.
        retrofit(viewModel = this) {
            setApi(Net.create(UserApi::class.java).getInviteText())
            onSuccess(success = GetInviteTextSuccess(this@UserViewModel))
            onFail(fail = GetInviteTextFailure(this@UserViewModel))
        }
    }

    val inviteLineLV = MutableLiveData<Boolean>()
    fun inviteUserLine(userId: String){
        retrofit(viewModel = this,
            request = InviteUserLineConfig(userId = userId, viewModel = this))
    }


    val meInfoLV = MutableLiveData<UserBean?>()
    /**
     * Takes no id and builds its call from UserApi.getUserInfo() with no arguments. Outcomes go to
     * MeInfoSuccess or MeInfoFail.
     */
    fun getUserInfo() {
        retrofit(viewModel = this) {
            setApi(Net.create(UserApi::class.java).getUserInfo())
            onSuccess(success = MeInfoSuccess(this@UserViewModel))
            onFail(fail = MeInfoFail(this@UserViewModel))
        }
    }

    val createSbLV = MutableLiveData<Pair<String,String?>>()
    /**
     * amount is a String and is passed on unparsed, along with the payment password and target id.
     */
    fun createSb(amount: String, payPwd: String, targetId: String) {
        retrofit(viewModel = this,
            request = CreateSbRequest(amount = amount, payPwd = payPwd,targetId = targetId, viewModel = this))
    }

    val sbInfoLV = MutableLiveData<Pair<Boolean,SBInfo?>>()
    /**
     * isHistory is passed to the request under the name isClick.
     */
    fun getSBInfo(targetId: String, isHistory: Boolean) {
        retrofit(viewModel = this,
            request =SbInfoRequest(targetId = targetId, viewModel = this, isClick = isHistory))
    }

    val sbDetailLV = MutableLiveData<UserMerchantDeposit>()
    fun getSBDetail(id: String) {
        retrofit(viewModel = this, request = GetSBDetailRequest(id, this))
    }

    val sbRecordLV = MutableLiveData<Triple<Boolean,Int,PageDataResult<SBRechargeRecord>?>>()
    /**
     * Paging values are passed on unchecked, so the caller must supply valid pageNum and pageSize.
     */
    fun getSBRechargeRecord(type: Int, userId: String, pageNum: Int, pageSize: Int) {
        retrofit(viewModel = this,
            request = SbRechargeRecordRequest(pageNum = pageNum, pageSize = pageSize, type = type, userId = userId, viewModel = this)
        )
    }

    val createSBOrderLV = MutableLiveData<PayInfo?>()
    /**
     * The request is built by position: type first, rechargeMoney second.
     */
    fun createSBOrder(type: Int, rechargeMoney: String) {
        retrofit(viewModel = this,
            request = CreateSBOrderRequest(type, rechargeMoney, this))
    }

    //提现
    val sbWithdrawLV = MutableLiveData<Boolean>()
    /**
     * Arguments go to SbWithdrawConfig by position in a different order from this signature:
     * withdrawType second and payPassword third. Reordering either list without the other would
     * swap those values.
     */
    fun sbWithdraw(accountBalance: String, payPassword: String, withdrawType: Int) {
        retrofit(viewModel = this,
            request = SbWithdrawConfig(accountBalance, withdrawType,payPassword, this))
    }

    val depositFreezeSBLV = MutableLiveData<Boolean>()
    /**
     * Built by position: id, then targetUserId, then the view model.
     */
    fun createDepositFreezeSB(id: String, targetUserId: String) {
        retrofit(viewModel = this,
            request = CreateDepositFreezeSBRequest(id, targetUserId, this))
    }

    val refuseFreezeSBLV = MutableLiveData<Boolean>()
    fun refuseFreezeSB(id: String, userId: String) {
        retrofit(viewModel = this,
            request = RefuseFreezeSBConfig(id = id, userId = userId,viewModel = this))
    }

    val agreeFreezeSBLV = MutableLiveData<Boolean>()
    fun agreeFreezeSB(id: String, userId: String) {
        retrofit(viewModel = this,
            request = AgreeFreezeSBRequest(id = id, userId = userId,viewModel = this))
    }

    val sbComplaintLV = MutableLiveData<Boolean>()
    fun sbComplaint(content: String, paths: List<String>?, userId: String, isSender: Boolean) {
        // Same Main/IO success check and error toast as the remark updates, but it sends no event
        // and writes only sbComplaintLV.
        viewModelScope.launch(Dispatchers.Main) {
            val res = viewModelScope.async(Dispatchers.IO) {
                try {
                    // paths is passed unfiltered and may be null, unlike the lists in the remark
                    // updates.
                    sbComplaintAwa(paths, content, isSender, userId)
                } catch (e: Exception) {
                    null
                }
            }.await()
            val isSuccess = res != null && res.isSuccessful && res.body()?.code == NetCode.ERROR_CODE_OK
            if (!isSuccess) {
                val message = res?.body()?.msg
                if (!message.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(message)
                }
            }
            sbComplaintLV.value = isSuccess
        }
    }

    //查询当前SB合约标签
    val sbRechargeTagLV = MutableLiveData<String?>()
    fun getSbRechargeTag() {
        retrofit(viewModel = this) {
            // Same builder form as getInviteText, with SbRechargeTagSuccess and SbRechargeTagFail
            // as the handlers.
            setApi(Net.create(UserApi::class.java).getSbRechargeTag())
            onSuccess(success = SbRechargeTagSuccess(this@UserViewModel))
            onFail(fail = SbRechargeTagFail(this@UserViewModel))
        }
    }

    val vipConfigsLV = MutableLiveData<List<VipInfoItem>?>()
    fun getVipConfigs() {
        retrofit(viewModel = this) {
            // The call takes no arguments, and outcomes go to VipConfigsSuccess or VipConfigsFail.
            setApi(Net.create(UserApi::class.java).getVipConfigs())
            onSuccess(success = VipConfigsSuccess(this@UserViewModel))
            onFail(fail = VipConfigsFail(this@UserViewModel))
        }
    }

    // Java-getter forms the screens call.
    @JvmName("friendInfoLVOf") fun getFriendInfoLV() = friendInfoLV
    @JvmName("addFriendLVOf") fun getAddFriendLV() = addFriendLV
    @JvmName("remarkInfoLVOf") fun getRemarkInfoLV() = remarkInfoLV
    @JvmName("vipConfigsLVOf") fun getVipConfigsLV() = vipConfigsLV
    @JvmName("inviteLineLVOf") fun getInviteLineLV() = inviteLineLV
    @JvmName("friendMomentImagesLVOf") fun getFriendMomentImagesLV() = friendMomentImagesLV
    @JvmName("inviteTextLVOf") fun getInviteTextLV() = inviteTextLV
    @JvmName("userGroupSourceOf") fun getUserGroupSource() = userGroupSource
}
