package com.welvozo.IMMall.friendgroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.TUIConfig
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.UserManager
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.welvozo.IMMall.bean.FriendGroupAd
import com.welvozo.IMMall.bean.FriendGroupComment
import com.welvozo.IMMall.bean.FriendGroupInfo
import com.welvozo.IMMall.bean.FriendGroupPraise
import com.welvozo.IMMall.bean.FriendGroupUnReadMessage
import com.welvozo.IMMall.utils.ImMallApi

class FriendGroupViewModel : ViewModel() {

    val publicLV = MutableLiveData<Boolean>()

    val friendGroupLV = MutableLiveData<Pair<Int, PageDataResult<FriendGroupInfo>?>>()

    val deleteLV = MutableLiveData<Pair<Boolean, FriendGroupInfo>>()

    val praiseLV = MutableLiveData<Pair<Boolean, FriendGroupInfo>>()

    val collectLV = MutableLiveData<Boolean>()

    val commentLV = MutableLiveData<Pair<Boolean, Long>>()

    val detailLV = MutableLiveData<FriendGroupInfo>()

    val unReadMessageLV = MutableLiveData<Pair<Boolean, List<FriendGroupUnReadMessage>?>>()

    val momentDetailLV = MutableLiveData<FriendGroupInfo>()

    val friendGroupMessageCountLV = MutableLiveData<Int>()

    val getFriendGroupReadMessageLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<FriendGroupUnReadMessage>?>>()

    val deleteFriendGroupNewsLV = MutableLiveData<Boolean>()

    val adDatasLV = MutableLiveData<List<FriendGroupAd>?>()

    val deleteFriendGroupCommentLV = MutableLiveData<Pair<Boolean, FriendGroupInfo>>()

    //收藏商品
    fun collectionCommodity(id:String) {
        retrofit {
            setApi(Net.create(ImMallApi::class.java).collectCommodity(id))
            onSuccess {
                if (it.code == NetCode.ERROR_CODE_OK) {
                    collectLV.value = it.success
                } else {
                    collectLV.value = null
                }
            }
            onFail { msg, code ->
                collectLV.value = false
            }
        }
    }

//评论&回复
    fun commentMoment(momentsId: Long, content:String, type:Int, parentId:String? = null, // 回复ID
    toUserId:String? = null) {
        retrofit {
            val map = hashMapOf<String, Any?>()
            map["content"] = content
            map["momentsId"] = momentsId
            map["type"] = type
            if (!parentId.isNullOrEmpty() && !toUserId.isNullOrEmpty()) {
                map["parentId"] = parentId
                map["toUserId"] = toUserId
            }
            setApi(Net.create(ImMallApi::class.java).sendCommentOrReply(map))
            onSuccess {
                commentLV.value = Pair(true, momentsId)
            }
            onFail { msg, code ->
                commentLV.value = Pair(false, momentsId)
            }
        }
    }

    fun deleteFriendGroup(info: FriendGroupInfo) {
        retrofit {
            setApi(Net.create(ImMallApi::class.java).deleteMyMoments(info.id.toString()))
            onSuccess {
                deleteLV.value = Pair(true, info)
            }
            onFail { msg, code ->
                deleteLV.value = Pair(false, info)
            }
        }
    }

    fun deleteFriendGroupComment(item: FriendGroupInfo, comment: FriendGroupComment) {
        retrofit {
            setApi(Net.create(ImMallApi::class.java).deleteMomentsComment(comment.id))
            onSuccess {
                comment.let {
                    item.commentList?.remove(it)
                }
                deleteFriendGroupCommentLV.value = Pair(true, item)
            }
            onFail { msg, code ->
                deleteFriendGroupCommentLV.value = Pair(false, item)
            }
        }
    }

    fun deleteFriendGroupNews() {
        retrofit {
            setApi(Net.create(ImMallApi::class.java).deleteMomentsMessage())
            onSuccess {
                deleteFriendGroupNewsLV.value = true
            }
            onFail { msg, code ->
                deleteFriendGroupNewsLV.value = false
            }
        }
    }

    fun getAdList(){
        retrofit {
            setApi(Net.create(ImMallApi::class.java).listAppAdverts())
            onSuccess {
                adDatasLV.value = it.data
            }
            onFail { msg, code ->
                adDatasLV.value = null
            }
        }
    }

    /**
     * 获取朋友圈列表
     */
    fun getFriendGroupList(pageNum: Int, pageSize: Int, userId: String? = null) {
        retrofit {
            val api = Net.create(ImMallApi::class.java)
            val map = mutableMapOf<String, Any>("pageNum" to pageNum, "pageSize" to pageSize)
            if (!userId.isNullOrEmpty() && userId != V2TIMManager.getInstance().loginUser) {
                map["friendId"] = userId
            }
            setApi(
                when {
                    userId.isNullOrEmpty() -> api.listFriendMoments(map)
                    userId == V2TIMManager.getInstance().loginUser -> api.listMomentsByMe(map)
                    else -> api.listFriendUserMoments(map)
                }
            )
            onSuccess {
                friendGroupLV.value = Pair(pageNum, it)
            }
            onFail { msg, code ->
                friendGroupLV.value = Pair(pageNum, null)
            }
        }
    }

    fun getFriendGroupMessageCount(){
        retrofit {
            setApi(Net.create(ImMallApi::class.java).getUnreadMessageNumber())
            onSuccess {
                friendGroupMessageCountLV.value = it.data
            }
            onFail { msg, code ->
                friendGroupMessageCountLV.value = 0
            }
        }
    }

//获取已读的朋友圈消息
    fun getFriendGroupReadMessage(pageNum: Int, pageSize: Int, userMomentsMessageId:Long?) {
        retrofit {
            val map = mutableMapOf<String, Any>("pageNum" to pageNum, "pageSize" to pageSize)
            userMomentsMessageId?.let { map["userMomentsMessageId"] = it }
            setApi(Net.create(ImMallApi::class.java).listMomentsMessages(map))
            onSuccess {
                getFriendGroupReadMessageLV.value = Triple(true, pageNum, it)
            }
            onFail { msg, code ->
                getFriendGroupReadMessageLV.value = Triple(false, pageNum, null)
            }
        }
    }

//获取新消息
    fun getFriendGroupUnReadMessage() {
        retrofit {
            setApi(Net.create(ImMallApi::class.java).listUnreadMessages())
            onSuccess {
                unReadMessageLV.value = Pair(true, it.data)
            }
            onFail { msg, code ->
                unReadMessageLV.value = Pair(false, null)
            }
        }
    }

//获取朋友圈详情
    fun getMomentDetail(momentId:String) {
        retrofit {
            setApi(Net.create(ImMallApi::class.java).getMomentsInfo(momentId))
            onSuccess {
                momentDetailLV.value = it.data
            }
            onFail { msg, code ->
                momentDetailLV.value = null
            }
        }
    }

    fun modifyPraise(isLike: Boolean, info: FriendGroupInfo) {
        retrofit {
            val api = Net.create(ImMallApi::class.java)
            setApi(if (isLike) api.giveLike(info.id.toString()) else api.cancelLike(info.id.toString()))
            onSuccess {
                info.isLike = isLike
                if (info.commentClickLikeList == null) {
                    info.commentClickLikeList = java.util.ArrayList()
                }
                val praiseList = info.commentClickLikeList
                if (isLike) {
                    val isExist = praiseList?.any {
                        it.userId == V2TIMManager.getInstance().loginUser
                    }
                    if (isExist == false) {
                        val praise = FriendGroupPraise(
                            System.currentTimeMillis(),
                            UserManager.getLocalUser()?.nickName?:"",
                            TUIConfig.getSelfNickName(),
                            V2TIMManager.getInstance().loginUser)
                        praiseList?.add(praise)
                    }
                } else {
                    val praise = praiseList?.find {
                        it.userId == V2TIMManager.getInstance().loginUser
                    }
                    praise?.let {
                        praiseList?.remove(it)
                    }
                }
                praiseLV.value = Pair(true, info)
            }
            onFail { msg, code ->
                praiseLV.value = Pair(false, info)
            }
        }
    }

}
