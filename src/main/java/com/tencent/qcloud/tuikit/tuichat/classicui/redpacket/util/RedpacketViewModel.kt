/*
 * Runs red packet network calls for chat and publishes each outcome to a LiveData field instead of
 * returning it. Each method builds a request through NetApi inside a retrofit block and sets one
 * field from either its success or its failure handler. Both send methods report to the same
 * field, and the two detail lookups report to separate fields. Most results carry the message or
 * bean that was passed in, so an observer can tell which packet a reply belongs to. Each field
 * holds only the latest value set, so a later call replaces an earlier result.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.redpacket.util

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuikit.tuichat.bean.RedpacketDetail
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedPacketMessage
import com.tencent.qcloud.tuikit.tuichat.bean.message.RedpacketMessageBean
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

class RedpacketViewModel : ViewModel() {
    /**
     * First is the success flag; second is the response data as text on success and an empty
     * string on failure; third is the message that was sent.
     */
    val sendRedpacketLV = MutableLiveData<Triple<Boolean/*成功*/, String, RedPacketMessage/*消息*/>>()
    val openRedpacketLV = MutableLiveData<Pair<Boolean/*成功*/, RedpacketMessageBean/*消息*/>>()
    /**
     * Set to null when the lookup fails, so null means failure here.
     */
    val redpacketDetailLV = MutableLiveData<RedpacketDetail?>()
    val redpacketDetailLV2 = MutableLiveData<Pair<RedpacketMessageBean, RedpacketDetail?>>()
    /**
     * On failure both flags are false, so observers must check the first flag to tell a failed
     * call from a packet that cannot be opened.
     */
    val isCanOpenRedpacketLV = MutableLiveData<Triple<Boolean/*调用成功*/, Boolean/*是否可以开*/, RedpacketMessageBean/*消息*/>>()

    /**
     * A one-to-one packet: the count and the red packet type are fixed at 1, and the packet name
     * is sent as the message text.
     */
    fun sendRedpacketToUser(pwd: String, targetId: String, money: String, redPacketMessage: RedPacketMessage) {
        retrofit {
            api = Net.create(NetApi::class.java).sendRedpacketToUser(
                mapOf(
                    "payPwd" to pwd,
                    "redAmount" to money,
                    "redCount" to 1,
                    "redMsg" to redPacketMessage.packetName,
                    "redType" to 1,
                    "targetId" to targetId
                )
            )
            onSuccess { result: BaseResult<Any> ->
                sendRedpacketLV.value = Triple(true, result.data.toString(), redPacketMessage)
            }
            onFail { msg, code ->
                sendRedpacketLV.value = Triple(false, "", redPacketMessage)
            }
        }
    }

    /**
     * Unlike the one-to-one call, count and type come from the caller, and the result goes to the
     * same field as single sends.
     */
    fun sendRedpacketToGroup(
        pwd: String,
        targetId: String,
        money: String,
        num: Int,
        redType: Int,
        redPacketMessage: RedPacketMessage
    ) {
        retrofit {
            val mapParam = mutableMapOf<String, Any>(
                "payPwd" to pwd,
                "redAmount" to money,
                "redCount" to num,
                "redMsg" to redPacketMessage.packetName,
                "redType" to redType,
                "targetId" to targetId
            )
            // The exclusive recipient key is only added when the message names a user; otherwise
            // the map holds just the six base keys.
            if (!redPacketMessage.userId.isNullOrEmpty()) {
                //群专属红包
                mapParam["exclusiveUserId"] = redPacketMessage.userId
            }
            api = Net.create(NetApi::class.java).sendRedpacketToGroup(
                mapParam
            )
            onSuccess { result: BaseResult<Any> ->
                sendRedpacketLV.value = Triple(true, result.data.toString(), redPacketMessage)
            }
            onFail { msg, code ->
                sendRedpacketLV.value = Triple(false, "", redPacketMessage)
            }
        }
    }

    /**
     * Looks up by raw id and posts only the detail, with no link back to a message.
     */
    fun getRedpacketDetail(redPacketId: String) {
        retrofit {
            api =
                Net.create(NetApi::class.java).getRedpacketDetail(redPacketId)
            onSuccess { result: BaseResult<RedpacketDetail> ->
                redpacketDetailLV.value = result.data
            }
            onFail { msg, code ->
                redpacketDetailLV.value = null
            }
        }
    }

    fun openRedpacket(redPacketMessageBean: RedpacketMessageBean) {
        // A missing message or packet id becomes an empty string, and that empty string is still
        // sent as the id.
        val redpacketId = redPacketMessageBean.redPacketMessage?.packetId ?: ""
        retrofit {
            api = Net.create(NetApi::class.java).openRedpacket(redpacketId)
            // The response body is ignored; only the fact of success is posted.
            onSuccess {
                openRedpacketLV.value = Pair(true, redPacketMessageBean)
            }
            onFail { msg, code ->
                openRedpacketLV.value = Pair(false, redPacketMessageBean)
            }
        }
    }

    /**
     * Same lookup as the id-based overload, but it posts the bean together with the detail, which
     * is null on failure.
     */
    fun getRedpacketDetail(redPacketMessageBean: RedpacketMessageBean) {
        retrofit {
            api =
                Net.create(NetApi::class.java).getRedpacketDetail(redPacketMessageBean.redPacketMessage?.packetId ?: "")
            onSuccess { result: BaseResult<RedpacketDetail> ->
                redpacketDetailLV2.value = Pair(redPacketMessageBean, result.data)
            }
            onFail { msg, code ->
                redpacketDetailLV2.value = Pair(redPacketMessageBean, null)
            }
        }
    }

    /**
     * Posts the server's answer with the bean, so the caller can decide whether to open that
     * packet.
     */
    fun isCanOpenRedpacket(redPacketMessageBean: RedpacketMessageBean) {
        val redpacketId = redPacketMessageBean.redPacketMessage?.packetId ?: ""
        retrofit {
            api =
                Net.create(NetApi::class.java).isCanOpenRedpacket(redpacketId)
            onSuccess { result: BaseResult<Boolean> ->
                isCanOpenRedpacketLV.value = Triple(true, result.data, redPacketMessageBean)
            }
            onFail { msg, code ->
                isCanOpenRedpacketLV.value = Triple(false, false, redPacketMessageBean)
            }
        }
    }
}
