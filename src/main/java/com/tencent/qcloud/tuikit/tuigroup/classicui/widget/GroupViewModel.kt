/*
 * Wraps group-related calls of IMNetApi in a ViewModel, with each result published into a LiveData
 * that screens observe. Each method builds its request through Net.create and hands it to the
 * retrofit helper, scoped to this ViewModel. In onSuccess or onFail it then writes a Boolean flag,
 * a payload that is null on failure, or a Pair. No call depends on another. The one shared state
 * is tranferGroupLV, which both editGroupRemark and tranferGroup write. Several requests add the
 * logged-in IM user from V2TIMManager as userId.
 */
package com.tencent.qcloud.tuikit.tuigroup.classicui.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.bean.BobGroup
import com.tencent.qcloud.tuicore.bean.BobGroupDetail
import com.tencent.qcloud.tuicore.bean.CreateGroupBean
import com.tencent.qcloud.tuicore.bean.GroupChatMaxByUser
import com.tencent.qcloud.tuicore.bean.InviteDetailBean
import com.tencent.qcloud.tuicore.bean.InviteJoinGroupBean
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi

class GroupViewModel: ViewModel() {
    /**
     * Flag for upgralGroup: true when the request succeeds and false on any failure; it carries no
     * server data.
     */
    val upgralGroupLV = MutableLiveData<Boolean>()
    /**
     * Sends the group id and the requested member cap in one map; onFail ignores the message and
     * second argument it receives.
     */
    fun upgralGroup(groupId: String,maxMemberCount: Int) = retrofit<Any>(this){
        setApi(Net.create(IMNetApi::class.java).upgralGroup(mapOf("groupId" to groupId,"maxMemberCount" to maxMemberCount)))
        onSuccess {
            upgralGroupLV.value = true
        }
        onFail { _, _ ->
            upgralGroupLV.value = false
        }
    }
    val deleteGroupLV = MutableLiveData<Boolean>()
    fun deleteGroup(groupId: String) = retrofit<Any>(this){
        setApi(Net.create(IMNetApi::class.java).deleteGroup(mapOf("groupId" to groupId)))
        onSuccess {
            deleteGroupLV.value = true
        }
        onFail { _, _ ->
            deleteGroupLV.value = false
        }
    }

    /**
     * Reports through tranferGroupLV rather than a LiveData of its own, so observers of that field
     * see this call and tranferGroup alike. The request tags the source as a QR code and sends the
     * logged-in user as userId and createUserId as targetUserId.
     */
    fun editGroupRemark(groupId: String, createUserId: String) = retrofit<Any>(this) {
        setApi(Net.create(IMNetApi::class.java)
                .editGroupRemark(
                        mapOf("groupId" to groupId, "addSource" to "AddSource_Type_qrcode",
                                "userId" to V2TIMManager.getInstance().loginUser,
                                "targetUserId" to createUserId)))
        onSuccess {
            tranferGroupLV.value = Pair(true, "")
        }
        onFail { msg, _ ->
            tranferGroupLV.value = Pair(false, msg)
        }
    }

    /**
     * First element is success and second is the failure message from onFail; it is an empty
     * string on success.
     */
    val tranferGroupLV = MutableLiveData<Pair<Boolean,String>>()
    /**
     * 转让群组
     */
    fun tranferGroup(groupId: String, targetUserId: String, type: String) = retrofit<Any>(this) {
        // Sends targetUserId and type unchanged, plus the current IM login user as userId.
        setApi(Net.create(IMNetApi::class.java)
                .tranferGroup(
                        mapOf("groupId" to groupId, "targetUserId" to targetUserId,
                                "type" to type,
                                "userId" to V2TIMManager.getInstance().loginUser)))
        onSuccess {
            tranferGroupLV.value = Pair(true, "")
        }
        onFail { msg, _ ->
            tranferGroupLV.value = Pair(false, msg)
        }
    }
    /**
     * Holds the parsed detail, or null when the request fails or the response has no data, so
     * observers must handle null.
     */
    val bobGroupDetailLV = MutableLiveData<BobGroupDetail>()
    /**
     * Unlike the other methods this one has a block body, so it returns Unit instead of the
     * helper's result.
     */
    fun getGroupDetail(groupId: String) {
        retrofit<BaseResult<BobGroupDetail?>>(this) {
            setApi(Net.create(IMNetApi::class.java).getGroupDetail(groupId))
            onSuccess {
                bobGroupDetailLV.value = it.data
            }
            onFail { _, _ ->
                bobGroupDetailLV.value = null
            }
        }
    }
    val sendGroupDetailLV = MutableLiveData<Boolean>()
    /**
     * disable is sent as given; sendGroupDetailLV records only whether the request succeeded.
     */
    fun getGroupSendMessageFriend(groupId: String,disable: Boolean) = retrofit<Any>(this) {
        setApi(Net.create(IMNetApi::class.java)
            .groupSendMessageFriend(
                mapOf("friendId" to groupId, "disable" to disable)))
        onSuccess {
            sendGroupDetailLV.value = true
        }
        onFail { _, _ ->
            sendGroupDetailLV.value = false
        }
    }

    /**
     * 修改群消息设置
     */
    val updateImCreateGroupLV = MutableLiveData<Boolean>()
    /**
     * The response type declares a Boolean payload, but onSuccess never reads it. The LiveData
     * becomes true for any successful request.
     */
    fun updateImCreateGroup(groupId: String,disturb: String)=retrofit<BaseResult<Boolean?>>(this){
        setApi(Net.create(IMNetApi::class.java).updateImCreateGroup(mapOf("groupId" to groupId,"disturb" to disturb)))
        onSuccess {
            updateImCreateGroupLV.value = true
        }
        onFail { _, _ ->
            updateImCreateGroupLV.value = false
        }
    }

    val validateVipGroupLV = MutableLiveData<Boolean>()

    /**
     * Takes no arguments and calls validateSuperGroup; true means that request succeeded and false
     * means it failed.
     */
    fun validateVipGroup() = retrofit<Any>(this) {
        setApi(Net.create(IMNetApi::class.java).validateSuperGroup())
        onSuccess {
            validateVipGroupLV.value = true
        }
        onFail { _, _ ->
            validateVipGroupLV.value = false
        }
    }

    val modifyGroupRemarkLV = MutableLiveData<Boolean>()

    /**
     * 修改群组备注
     */
    fun modifyGroupRemark(groupId: String, name: String) = retrofit<Any>(this) {
        // The new name is sent under the key remark, together with the logged-in user as userId.
        setApi(Net.create(IMNetApi::class.java).modifyGroupRemark(
                mapOf("groupId" to groupId, "remark" to name,
                        "userId" to V2TIMManager.getInstance().loginUser)))
        onSuccess {
            modifyGroupRemarkLV.value = true
        }
        onFail { _, _ ->
            modifyGroupRemarkLV.value = false
        }
    }

    /**
     * 邀请好友进群
     *
     */
    val inviteToGroupLV = MutableLiveData<CreateGroupBean>()
    /**
     * All userIds go as one list under the single key userId.
     */
    fun inviteToGroup(groupId: String,userIds: List<String>) = retrofit<BaseResult<CreateGroupBean?>>(this) {
        setApi(Net.create(IMNetApi::class.java)
                .inviteToGroup(mapOf("groupId" to groupId,
                        "userId" to userIds)))
        onSuccess {
            inviteToGroupLV.value = it.data
            // After the payload is published, a non-empty server msg is shown as a short toast
            // even on success.
            if(!it.msg.isNullOrEmpty()){
                ToastUtil.toastShortMessage(it.msg)
            }
        }
        onFail { _, _ ->
            inviteToGroupLV.value = null
        }
    }

    /**
     * 通过邀请进群
     */
    val changeInviteStateLV = MutableLiveData<Pair<Int,InviteDetailBean?>>()
    /**
     * Pairs the requested state with the result so an observer can tell which change a response
     * belongs to. After a failure, for example, it receives Pair(state, null).
     */
    fun changeInviteGroupState(id: String,state: Int) = retrofit<BaseResult<InviteDetailBean?>>(this) {
        setApi(Net.create(IMNetApi::class.java)
                .changeInviteGroupState(mapOf("id" to id,
                        "state" to state)))
        onSuccess {
            changeInviteStateLV.value = Pair(state,it.data)
        }
        onFail { _, _ ->
            changeInviteStateLV.value = Pair(state,null)
        }
    }

    /**
     * 获取邀请信息
     */
    val inviteStateLV = MutableLiveData<InviteJoinGroupBean>()
    fun getInviteDetail(id: String) = retrofit<BaseResult<InviteJoinGroupBean>>(this) {
        setApi(Net.create(IMNetApi::class.java)
                .getInviteDetail(id))
        onSuccess {
            inviteStateLV.value = it.data
        }
        onFail { _, _ ->
            inviteStateLV.value = null
        }
    }

    /**
     * 获取当前用户是否是超级群组
     */
    val getUserSuperGroupStateV = MutableLiveData<GroupChatMaxByUser>()
    fun getGroupChatMaxByUserId() = retrofit<BaseResult<GroupChatMaxByUser?>>(this) {
        // Sends an empty map, so the request carries no parameters of its own.
        setApi(Net.create(IMNetApi::class.java).getGroupChatMaxByUserId(mapOf()))
        onSuccess {
            getUserSuperGroupStateV.value = it.data
        }
        onFail { _, _ ->
            getUserSuperGroupStateV.value = null
        }
    }
    /**
     * Set to the server list on success and to null on failure; an empty list from the server
     * stays empty rather than null.
     */
    val commonGroupsLV = MutableLiveData<List<BobGroup>>()
    fun getCommonGroup(targetUserId:String) = retrofit<BaseResult<MutableList<BobGroup>>>(this) {
        setApi(Net.create(IMNetApi::class.java).getCommonGroup(mapOf("targetUserId" to targetUserId)))
        onSuccess {
            commonGroupsLV.value = it.data
        }
        onFail { _, _ ->
            commonGroupsLV.value = null
        }
    }

    // Java-getter forms the screens call.
    @JvmName("upgralGroupLVOf") fun getUpgralGroupLV() = upgralGroupLV
    @JvmName("deleteGroupLVOf") fun getDeleteGroupLV() = deleteGroupLV
    @JvmName("sendGroupDetailLVOf") fun getSendGroupDetailLV() = sendGroupDetailLV
    @JvmName("bobGroupDetailLVOf") fun getBobGroupDetailLV() = bobGroupDetailLV
    @JvmName("validateVipGroupLVOf") fun getValidateVipGroupLV() = validateVipGroupLV
    /**
     * Because the property name already starts with get, its generated getter is
     * getGetUserSuperGroupStateV, which is exactly this function's Kotlin name.
     */
    @JvmName("userSuperGroupStateVOf") fun getGetUserSuperGroupStateV() = getUserSuperGroupStateV
}
