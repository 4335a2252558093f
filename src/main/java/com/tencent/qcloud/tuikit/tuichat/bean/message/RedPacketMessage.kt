/*
 * Red-packet payload sent under a fixed type string. packetId and receiveIds can be reassigned,
 * and receiveIds defaults to null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message

import com.tencent.qcloud.tuikit.tuichat.bean.BaseCustomeMessage

data class RedPacketMessage(var packetId: String,
                            val packetName: String,
                            val type: String

    , val userId: String?, var receiveIds: List<String>? = null) : BaseCustomeMessage("redpacket")
