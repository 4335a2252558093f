/*
 * Wraps a set of chat, group and album server requests for the UI and publishes each outcome on
 * its own LiveData field, which screens observe instead of reading return values. Every method
 * follows the same flow: it builds an optional request map, hands the IMNetApi call to a retrofit
 * block tied to this view model, and writes to a LiveData field in onSuccess or onFail. Because
 * values are assigned directly instead of posted, these callbacks must run on the main thread.
 * Fields hold only the latest result, so two quick calls of the same method overwrite each other.
 */
package com.tencent.qcloud.tuicore.util

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.CreateGroupBean
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import com.tencent.qcloud.tuicore.util.net.retrofit
import java.util.regex.Pattern

class ChatGroupViewModel : ViewModel() {
    //创建群组 第一个参数：是否成功 第二个：创建群后的返回参数  第三个：群名字
    val createGroupLV = MutableLiveData<Triple<Boolean, CreateGroupBean?, String>>()

    //是否设置密保问题 第一个参数：是否成功 第二个：调用时传入的code  第三个：返回数据
    val zoneQuestionLV = MutableLiveData<Triple<Boolean, Int, String?>>()

    //保存时光保到时光册
    val saveZonePhotoLV = MutableLiveData<Boolean>()

    //保存时光册到时光
    val saveZoneCategoryLV = MutableLiveData<Boolean>()

    //文件是否发送成功
    val sendResult = MutableLiveData<Boolean>()

    //单人发文件费用
    val sendCostResult = MutableLiveData<String>()

    //群发文件费用
    val sendGroupCostResult = MutableLiveData<String>()

    //删除群组管理者返回
    val upDataGroupAdminResult = MutableLiveData<Boolean>()


    /**
     * 创建群组
     */
    fun createGroup(
        memberList: MutableList<String>,
        name: String,
        inviteJoinOption: String = "NeedPermission",
        type: String = "Public"
    ) {
        retrofit(this) {
            // The map keys become the request fields. The defaults "NeedPermission" and "Public"
            // are sent unless the caller passes other values.
            val map = hashMapOf(
                "memberList" to memberList,
                "inviteJoinOption" to inviteJoinOption,
                "name" to name,
                "type" to type,//群组类型
            )
            setApi(Net.create(IMNetApi::class.java).createImGroup(map))
            onSuccess {
                // The group name is echoed in both outcomes, so an observer can still tell which
                // request finished on failure, when the bean is null.
                createGroupLV.value = Triple(true, it.data, name)
            }
            onFail { _, _ ->
                createGroupLV.value = Triple(false, null, name)
            }
        }
    }

    /**
     * 群发消息文件
     */
    fun getByGroupChat(groupIds: MutableList<String>, userids: MutableList<String>) {

        retrofit(this) {
            val map = hashMapOf(
                "groupIds" to groupIds,
                "userids" to userids,
            )
            setApi(Net.create(IMNetApi::class.java).getByGroupChat(map))
            onSuccess {
                // This mirrors the server's success flag, so a request that completes can still
                // report false. A failed request also gives false, so observers cannot tell the
                // two cases apart.
                sendResult.value=it.success
            }
            onFail { _, _ ->
                sendResult.value=false
            }
        }
    }

    /**
     * 单人发文件费用
     */
    fun getSendMsgCost(id: String) {
        retrofit(this) {
            setApi(Net.create(IMNetApi::class.java).getByUserChat())
            onSuccess {
                // 数据
                val data = it.data.number
                // 定义一个匹配模式，使用"|"符号来捕获"|"后面的数字
                val pattern = Pattern.compile("\\|([0-9]+)")
                // 创建匹配器
                val matcher = pattern.matcher(data)

                // 检查是否找到匹配项
                if (matcher.find()) {
                    // 获取第一个捕获组的内容，即"|"后面的数字部分
                    val numberPart = matcher.group(1)
                    sendCostResult.value=numberPart
                } else {

                    println("未匹配到任何内容")
                    // "0" marks a reply with no digits after "|". The empty string set in onFail
                    // marks a failed request, so observers can distinguish the two.
                    sendCostResult.value="0"
                }
            }
            onFail { _, _ ->
                sendCostResult.value = ""
            }
        }
    }

    /**
     * 群发文件费用
     */
    fun getSendMsgGroupCost(id: String) {
        retrofit(this) {
            setApi(Net.create(IMNetApi::class.java).getByGroupChat())
            onSuccess {
                // Unlike the single-user cost, the raw number string is passed through without
                // extracting the digits after "|".
                sendGroupCostResult.value = it.data.number
            }
            onFail { _, _ ->
                sendGroupCostResult.value = ""
            }
        }
    }

    /**
     * 保存时光册到时光
     */
    fun saveZoneCategoryToZone(categoryId: String) {
        retrofit(this) {
            setApi(Net.create(IMNetApi::class.java).saveZoneCategoryToZone(categoryId))
            onSuccess {
                // Only success or failure is reported. The response body is not read.
                saveZoneCategoryLV.value = true
            }
            onFail { _, _ ->
                saveZoneCategoryLV.value = false
            }
        }
    }

    /**
     * 保存时光到时光册
     */
    fun saveZonePhotoToZone(albumCategoryId: String, id: String) {
        retrofit(this) {
            setApi(
                Net.create(IMNetApi::class.java).saveZonePhotoToZone(
                    mutableMapOf(
                        Pair("albumCategoryId", albumCategoryId),
                        Pair("id", id)
                    )
                )
            )
            onSuccess {
                // The same true/false pattern applies here. Both ids go in one mutable map as the
                // request body.
                saveZonePhotoLV.value = true
            }
            onFail { _, _ ->
                saveZonePhotoLV.value = false
            }
        }
    }

    /**
     * 将im中被踢出的群组删除
     */
    fun syncImDeleteGroupconservator(userId: String, groupId: String) {
        retrofit(this) {
            setApi(
                Net.create(IMNetApi::class.java).syncImDeleteGroupconservator(
                    mutableMapOf(
                        Pair("conservator", userId),
                        Pair("groupId", groupId)
                    )
                )
            )
            onSuccess {
                // The server's success flag is forwarded, so a completed call can still yield
                // false.
                upDataGroupAdminResult.value = it.success
            }
            onFail { _, _ ->
                upDataGroupAdminResult.value = false
            }
        }
    }

     /**
     * 群聊升级
     */
    fun upgralGroup( groupId: String,maxMemberCount:Int) {
        retrofit(this) {
            setApi(
                Net.create(IMNetApi::class.java).upgralGroup(
                    mutableMapOf(
                        Pair("groupId", groupId),
                        Pair("maxMemberCount", maxMemberCount)
                    )
                )
            )
            onSuccess {

            }
            onFail { _, _ ->

            }
        }
    }

    /**
     * 判断用户是否设置密保问题
     */
    fun userPrivateAnswerIsSet(userId: String, code: Int) {

        retrofit(this) {
            setApi(Net.create(IMNetApi::class.java).userPrivateAnswerIsSet(userId))
            onSuccess {
                // The caller's code is echoed back, so a single observer can tell which trigger a
                // reply answers. On failure the data slot is null.
                zoneQuestionLV.value = Triple(true, code, it.data)
            }
            onFail { _, _ ->
                zoneQuestionLV.value = Triple(false, code, null)
            }
        }
    }
}
