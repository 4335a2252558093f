/*
 * Gathers the business group network calls, which the API addresses by circle id, into one
 * ViewModel, and declares each call's MutableLiveData result field next to it. Each public method
 * starts an asynchronous call through the retrofit helper, with this view model as the first
 * argument. Most methods build a request object and pass the view model into it as well. A few set
 * up the call inline with setApi, onSuccess and onFail, and write their outcome straight to a
 * field. Result fields mostly pair a Boolean or Int with a nullable payload, and paged lists use
 * PageDataResult.
 */
package com.welvozo.IMMall.buinessgroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.ApplyJoinBuinessGroupInvite
import com.welvozo.IMMall.bean.AreaRender
import com.welvozo.IMMall.bean.BuinessGroupBean
import com.welvozo.IMMall.bean.BuinessGroupDetail
import com.welvozo.IMMall.bean.BuinessGroupMember
import com.welvozo.IMMall.bean.BuinessGroupPost
import com.welvozo.IMMall.bean.CreateGroupRender
import com.welvozo.IMMall.bean.NewArea
import com.welvozo.IMMall.utils.ImMallApi

class BuinessGroupViewModel : ViewModel() {
    val createLV = MutableLiveData<Pair<Boolean, String?>>()

    fun createBuinessGroup(name: String, content: String, isPublic: Boolean) {
        // The view model is passed twice: as the first argument to retrofit, and as the request's
        // last argument, which gives the request a reference to this instance and its fields.
        retrofit(this, CreateBuinessGroupRequest(name, content, isPublic, this))
    }

    val selfBuinessGroupLV = MutableLiveData<Pair<Int, PageDataResult<BuinessGroupBean>?>>()

    fun getMyBuinessGroup(
        page: Int,
        pageSize: Int,
    ) {
        retrofit(this, SelfBuinessGroupRequest(page, pageSize, this))
    }

    val modifyMessageStateLV = MutableLiveData<Pair<Boolean, BuinessGroupBean>>()

    fun modifyBuinessGroupMessageState(
        selfBuinessGroup: BuinessGroupBean,
        enabled: Boolean
    ) {
        retrofit(
            this,
            ModifyMessageStateRequest(selfBuinessGroup, enabled, this)
        )
    }

    fun modifyBlackList(
        member: BuinessGroupMember,
        circleId: String,
        isBlack: Boolean,
    ) {
        // The request takes isBlack first, then member and circleId, which differs from this
        // method's parameter order; keep both in step when changing either signature.
        retrofit(
            this,
            ModifyBlackListRequest(isBlack, member, circleId, this)
        )
    }

    val modifyAdminListLV = MutableLiveData<Boolean>()
    fun modifyAdmin(
        isAdmin: Boolean,
        member: BuinessGroupMember,
    ) {
        // The arguments are swapped here: the request takes the member first and isAdmin second.
        retrofit(
            this,
            ModifyAdminRequest(member, isAdmin, this)
        )
    }

    val modifyBlackListLV =
        MutableLiveData<Triple<Boolean, Boolean, BuinessGroupMember>>()

    val groupMembersLV =
        MutableLiveData<Triple<Int, String?, PageDataResult<BuinessGroupMember>?>>()

    fun getMembers(
        circleId: String,
        page: Int,
        pageSize: Int,
        keyword: String? = null
    ) {
        // keyword defaults to null, so callers may omit it, and the null is forwarded to the
        // request unchanged.
        retrofit(
            this,
            MembersRequest(circleId, page, pageSize, keyword, this)
        )
    }

    val deleteMemberLV = MutableLiveData<Pair<Boolean, BuinessGroupMember>>()
    fun deleteMember(
        member: BuinessGroupMember,
    ) {
        retrofit(
            this,
            DeleteMemberRequest(member, this)
        )
    }

    val dismissGroupLV = MutableLiveData<Boolean>()
    fun dismissBuinessGroup(circleId: String) {
        retrofit(
            this,
            DismissBuinessGroupRequest(circleId, this)
        )
    }

    val blackListLV =
        MutableLiveData<Pair<Int, PageDataResult<BuinessGroupMember>?>>()
    fun getBlackList(
        circleId: String,
        page: Int,
        pageSize: Int,
        key :String,
    ) {
        // Unlike getMembers, the search key here is non-null, and the request takes page and
        // pageSize before circleId.
        retrofit(
            this,
            BlackListRequest(page, pageSize, circleId, key, this)
        )
    }

    val buinessGroupDetailLV = MutableLiveData<Pair<Boolean, BuinessGroupDetail?>>()
    fun getBuinessGroupDetail(circleId: String) {
        retrofit(
            this,
            BuinessGroupDetailRequest(circleId, this)
        )
    }

    val groupPostListLV = MutableLiveData<Pair<Int, PageDataResult<BuinessGroupPost>?>>()
    fun getBuinessGroupPostList(
        circleId: String,
        page: Int,
        pageSize: Int
    ) {
        retrofit(
            this,
            GroupPostListRequest(circleId, page, pageSize, this)
        )
    }

    val transferGroupLV = MutableLiveData<Boolean>()
    fun transferGroupOwner(
        circleId: String,
        userId: String
    ) {
        // The request takes userId before circleId, the reverse of this method's parameters, so a
        // swap here would compile but send the ids in the wrong slots.
        retrofit(
            this,
            TransferGroupOwnerRequest(userId, circleId, this)
        )
    }

    val attentionGroupListLV = MutableLiveData<Pair<Int, PageDataResult<BuinessGroupBean>?>>()
    fun getMyAttentionGroupList(
        page: Int,
        pageSize: Int
    ) {
        retrofit(
            this,
            AttentionGroupListRequest(page, pageSize, this)
        )
    }

    val cancelBuinessGroupLV = MutableLiveData<Pair<Boolean, BuinessGroupBean>>()
    fun cancelAttention(groupBean: BuinessGroupBean) {
        retrofit(
            this,
            CancelAttentionRequest(groupBean, this)
        )
    }

    val exitBuinessGroupLV = MutableLiveData<Boolean>()
    fun exitBuinessGroup(
        id: String
    ) {
        retrofit(
            this,
            ExitBuinessGroupRequest(id, this)
        )
    }

    val applyListLV =
        MutableLiveData<Pair<Int, PageDataResult<ApplyJoinBuinessGroupInvite>?>>()

    fun getApplyJoinList(
        circleId: String,
        page: Int,
        pageSize: Int
    ) {
        retrofit(
            this,
            ApplyJoinListRequest(circleId, page, pageSize, this)
        )
    }

    val agreeLV =
        MutableLiveData<Pair<Boolean, ApplyJoinBuinessGroupInvite>>()

    fun agreeApply(invite: ApplyJoinBuinessGroupInvite) {
        // In the inline form, setApi supplies the call made through Net.create(ImMallApi), and the
        // onSuccess and onFail blocks handle its outcome. Because they assign value rather than
        // postValue, they must run on the main thread.
        retrofit<BaseResult<Any>>(this){
            setApi(Net.create(ImMallApi::class.java).confirmCircleApply(invite.id.toString()))
            onSuccess {
                // Both outcomes post the same invite object, so an observer can tell which
                // application the result belongs to without keeping its own state.
                agreeLV.value = true to invite
            }
            // The failure message and code are discarded, so observers only see false with the
            // invite.
            onFail { _, _ ->
                agreeLV.value = false to invite
            }
        }
    }

    val publicGroupListLV =
        MutableLiveData<Pair<Boolean, List<BuinessGroupBean>?>>()
    fun getPublicGroupList(userId: String) {
        retrofit(
            this,
            PublicGroupListRequest(userId, this)
        )
    }

    val cityDataLV =
        MutableLiveData<Pair<Boolean, List<NewArea>?>>()
    /**
     * level defaults to 2 and is forwarded to the request unchanged.
     */
    fun getCityData(level: Int = 2) {
        retrofit(
            this,
            CityDataRequest(level, this)
        )
    }

    val saveAttentionCityLV =
        MutableLiveData<Boolean>()
    fun saveAttentionCity(ids: List<Long>) {
        retrofit(
            this,
            SaveAttentionCityRequest(ids, this)
        )
    }

    val attentionAreaListLV =
        MutableLiveData<Pair<Boolean, List<com.welvozo.IMMall.bean.Area>?>>()

    fun getAttentionAreaList() {
        retrofit<BaseResult<List<com.welvozo.IMMall.bean.Area>>>(this) {
            setApi(Net.create(ImMallApi::class.java).listMyCircleAreas())
            // Inside this lambda, plain this refers to the builder receiver, so the view model
            // must be named as this@BuinessGroupViewModel to be handed to the callback objects.
            onSuccess(AttentionAreaListSuccess(this@BuinessGroupViewModel))
            onFail(AttentionAreaListFailure(this@BuinessGroupViewModel))
        }
    }

    val modifyBuinessGroupLV = MutableLiveData<Boolean>()
    fun modifyBuinessGroup(
        isPublic: Boolean,
        isAllowSearch: Boolean,
        id: String,
        isAllowApply: Boolean,
        memberLimit: Int,
        isMuted: Boolean
    ) {
        // All six settings go to the request in the same order as this method's parameters, with
        // the view model appended as the seventh argument.
        retrofit(
            this,
            ModifyBuinessGroupRequest(
                isPublic,
                isAllowSearch,
                id,
                isAllowApply,
                memberLimit,
                isMuted,
                this
            )
        )
    }

    val createGroupRenderLV =
        MutableLiveData<Pair<Boolean, CreateGroupRender?>>()

    fun createGroupRender() {
        retrofit<BaseResult<CreateGroupRender>>(this) {
            setApi(Net.create(ImMallApi::class.java).renderCreateCircle())
            onSuccess(CreateGroupRenderSuccess(this@BuinessGroupViewModel))
            onFail(CreateGroupRenderFailure(this@BuinessGroupViewModel))
        }
    }

    val areaRenderLV =
        MutableLiveData<Pair<Boolean, AreaRender?>>()

    fun areaRender() {
        retrofit<BaseResult<AreaRender>>(this) {
            setApi(Net.create(ImMallApi::class.java).renderSaveAreas())
            onSuccess {
                // it.data may be null, and it is posted as is alongside true, so observers must
                // handle a successful result with no payload.
                areaRenderLV.value = true to it.data
            }
            // The message and the second value are ignored, so every failure posts false with a
            // null payload.
            onFail { msg, i ->
                areaRenderLV.value = false to null
            }
        }
    }

    /**
     * Unlike most result fields here, this one holds a bare list with no success flag or page
     * number.
     */
    val groupAdminsLV =
        MutableLiveData<List<BuinessGroupMember>>()

    fun getAdminDatas(circleId: String) {
         retrofit(
             this,
             GetAdminDatasRequest(circleId,this)
         )
    }

    // Read as getCityDataLV by AddAddressActivity.
    val getCityDataLV get() = cityDataLV
}
