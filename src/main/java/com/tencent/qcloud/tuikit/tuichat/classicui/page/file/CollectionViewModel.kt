/*
 * Backs the collection and folder screens. Each public method starts one server call and reports
 * the outcome through one of the MutableLiveData fields, which the screens observe. Most methods
 * build a parameter map or pass their arguments into a request object, then hand that object to
 * retrofit together with this view model. As UpdateFolderRankRequest shows, such an object sets
 * the API call and the success and failure callbacks on a RetrofitDSL. The other methods run their
 * work on Dispatchers.IO inside viewModelScope and then write LiveData on the main thread. That
 * work is cancelled when the view model is cleared.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.PageDataResult
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.net.NetCode
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuikit.tuichat.bean.Collect
import com.tencent.qcloud.tuikit.tuichat.bean.FolderBean
import com.tencent.qcloud.tuikit.tuichat.bean.MapLocation
import com.tencent.qcloud.tuikit.tuichat.bean.ShareFolderBean
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean
import com.tencent.qcloud.tuikit.tuichat.model.ChatProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CollectionViewModel : ViewModel() {
    val createFolderLV = MutableLiveData<Boolean>()
    /**
     * List results carry a success flag, an Int and the page data, which may be null. The request
     * objects that fill these lists are given the requested page number.
     */
    val folderListLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<FolderBean>?>>()
    val deleteFolderLV = MutableLiveData<Pair<Boolean, FolderBean>>()
    val addCollectionLV = MutableLiveData<Boolean>()
    val collectListLV = MutableLiveData<Triple<Boolean, Int, PageDataResult<Collect>?>>()
    val starLV = MutableLiveData<Pair<Boolean, FolderBean?>>()
    val deleteCollectLV = MutableLiveData<Pair<Boolean, List<Collect>?>>()
    val followLV = MutableLiveData<Boolean>()
    val setTopLV = MutableLiveData<Boolean>()
    val provider = ChatProvider()

    val folderDetailLv = MutableLiveData<Pair<Boolean, FolderBean?>>()
    val copyFriendFolderLV = MutableLiveData<Boolean?>()
    val messageWithdrawalLV = MutableLiveData<Boolean?>()
    val shareFolderLV = MutableLiveData<List<ShareFolderBean>?>()
    val updateCollectRemarkLV = MutableLiveData<Boolean>()
    val collectMessageLV = MutableLiveData<List<TUIMessageBean>>()

    fun addLocalToCollectFolder(
        localMedias: List<LocalMedia?>,
        folderId: String
    ) {
        // The coroutine is launched on Main because LiveData.value may only be set on the main
        // thread. The upload itself is moved to IO with async and then awaited.
        viewModelScope.launch (Dispatchers.Main){
            val response = async(Dispatchers.IO) {
                try {
                    uploadLocalMediaToFolder(localMedias, folderId)
                } catch (e: Exception) {
                    null
                }
            }.await()
            var result: BaseResult<Any>? = null
            // A non-2xx response or a missing body leaves result null. Only a body whose code
            // equals NetCode.ERROR_CODE_OK counts as success.
            if (response?.isSuccessful == true) {
                result = response.body()
            }
            if (result?.code == NetCode.ERROR_CODE_OK) {
                ToastUtil.toastShortMessage("添加成功")
                addCollectionLV.value = true
            } else {
                // The server message is toasted only when it is present. A network failure toasts
                // nothing and only posts false.
                if (!result?.msg.isNullOrEmpty()) {
                    ToastUtil.toastShortMessage(result?.msg)
                }
                addCollectionLV.value = false
            }
        }
    }

    fun addToCollectFolder(
        collectFolderId: Long?,
        content: String,
        type: Int,
        remark: String? = null
    ) {
        // Optional keys are left out of the map instead of being sent as null. For example,
        // addToCollectFolder(null, "x", 1, "") sends only content and type, because an empty
        // remark is skipped like a null one.
        val params: HashMap<String, Any> = hashMapOf(
            "content" to content,
            "type" to type,
        )
        if (collectFolderId != null) {
            params["collectFolderId"] = collectFolderId
        }
        if (!remark.isNullOrEmpty()) {
            params["remark"] = remark
        }
        // collectFolderId is also passed on its own next to the map, together with this view model
        // for the result.
        retrofit(AddToCollectFolderRequest(params, collectFolderId, this))
    }

    fun collectToMessages(collects: Array<out Collect>) {
        viewModelScope.launch (Dispatchers.Main) {
            val msgs = async(Dispatchers.IO) {
                // The conversion runs off the main thread. Its list is then assigned to
                // collectMessageLV without any check, so an empty list is posted too.
                collectToMessagesTask(collects)
            }.await()
            collectMessageLV.value = msgs
        }
    }

    fun copyFriendFolder(
        id: String,
        targetType: String,
        ifGroup: String? = null
    ) {
        retrofit(CopyFriendFolderRequest(id, targetType, ifGroup, this))
    }

    fun createFolder(
        description: String, name: String, images: List<String>? = null,
        videos: List<String>? = null, location: MapLocation?, folderId: Long? = null
    ) {
        viewModelScope.launch (Dispatchers.Main){
            val response = async(Dispatchers.IO) {
                // folderId defaults to null, while CreateFolderActivity passes the id of the
                // folder being edited. The image and video lists are copied into new mutable lists
                // before they are passed on.
                SubmitFolderRequest(images?.toMutableList(), videos?.toMutableList(), folderId, description, name, location)
            }.await()
            var result: BaseResult<Any>? = null
            if (response?.isSuccessful == true) {
                result = response.body()
            }
            var succ = false
            if (result?.code == NetCode.ERROR_CODE_OK) {
                succ = true
            } else {
                // On failure the server message is toasted, or an empty string when there is none,
                // before createFolderLV gets false.
                val msg = result?.msg ?: ""
                ToastUtil.toastShortMessage("$msg")
            }
            createFolderLV.value = succ
        }
    }

    fun deleteCollect(items: List<Collect>) {
        retrofit(DeleteCollectDsl(items, this))
    }

    fun deleteFolder(item: FolderBean) {
        retrofit(DeleteFolderDsl(item, this))
    }

    fun fowllodCollects(collects: List<Collect>, chatInfos: List<Triple<String?, String?, Boolean>>) {
        viewModelScope.launch(Dispatchers.Main) {
            async(Dispatchers.IO) {
                // sendCollects gets this view model, the collects and the chat targets. followLV
                // is set to true once it returns, and no result is checked here.
                sendCollects(this@CollectionViewModel, collects, chatInfos)
            }.await()
            followLV.value = true
        }
    }

    fun getCollectList(
        token: String? = null,
        page: Int,
        limit: Int,
        collectFolderId: Long? = null,
        userId: String?
    ) {
        // Worked example: getCollectList(token = "abc", page = 2, limit = 20, userId = "u1") sends
        // exportExcel=false, pageNum=2, pageSize=20, reasonable=true and content="abc".
        val params = hashMapOf<String, Any>(
            "exportExcel" to false,
            "pageNum" to page,
            "pageSize" to limit,
            "reasonable" to true
        )
        if (!token.isNullOrEmpty()) {
            params["content"] = token
        }
        // userId is sent only together with a folder id. In the example above "u1" is dropped
        // because collectFolderId is null.
        if (collectFolderId != null) {
            params["folderId"] = collectFolderId
            if (!userId.isNullOrEmpty()) {
                params["userId"] = userId
            }
        }
        // collectFolderId, userId and page are passed again beside the map, together with this
        // view model for the results.
        retrofit(GetCollectListRequest(collectFolderId, userId, params, this, page))
    }

    fun getFolderDetail(collectFolderId: Long, userId: String?) {
        retrofit(GetFolderDetailRequest(userId, collectFolderId, this))
    }

    fun getFolderList(name: String? = null, page: Int, limit: Int) {
        // Uses the same paging keys as getCollectList. The name filter is added only when it is
        // non-empty.
        val params = hashMapOf<String, Any>(
            "exportExcel" to false,
            "pageNum" to page,
            "pageSize" to limit,
            "reasonable" to true
        )
        if (!name.isNullOrEmpty()) {
            params["name"] = name
        }
        retrofit(GetFolderListRequest(params, this, page))
    }

    fun groupMsgWithDraw(groupId: String, remark: String) {
        retrofit(GroupMsgWithDrawRequest(groupId, remark, this))
    }

    fun setTopCollect(collectId: Long) {
        retrofit(SetTopCollectRequest(collectId, this))
    }

    fun shareFolder(folderIds: List<String>) {
        retrofit(ShareFolderRequest(folderIds, this))
    }

    fun starFolder(item: FolderBean, focused: Boolean) {
        retrofit(StarFolderRequest(item, focused, this))
    }

    fun updateCollectRank(data: List<Map<String, Any?>>) {
        // No view model is passed, so no LiveData reports the outcome of this call.
        retrofit(UpdateCollectRankRequest(data))
    }

    fun updateCollectRemark(collectId: Long, remark: String) {
        retrofit(UpdateCollectRemarkRequest(collectId, remark, this))
    }

    fun updateFolderRank(data: List<Map<String, Any?>>) {
        // No view model is passed here either. UpdateFolderRankRequest ignores both success and
        // failure, so the caller gets no feedback.
        retrofit(UpdateFolderRankRequest(data))
    }
}
