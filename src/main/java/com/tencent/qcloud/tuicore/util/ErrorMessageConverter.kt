package com.tencent.qcloud.tuicore.util

/**
 * Turns an IM error into the text shown to the user. Codes with a known meaning get a Chinese
 * sentence; any other code shows the SDK's own message, or the code when there is none.
 */
object ErrorMessageConverter {

    private val messages = mapOf(
        6013 to "IM 未初始化，请稍后重试",
        6014 to "当前未登录，请先登录",
        6017 to "参数错误",
        6206 to "登录已过期，请重新登录",
        6208 to "账号已在其他设备登录",
        10007 to "没有操作权限",
        10010 to "群组不存在或已解散",
        10017 to "您已被禁言",
        20007 to "对方已将您拉黑，消息发送失败",
        20009 to "对方不是您的好友，消息发送失败",
        80001 to "消息包含敏感内容"
    )

    @JvmStatic
    fun convertIMError(code: Int, msg: String?): String {
        messages[code]?.let { return it }
        if (!msg.isNullOrEmpty()) {
            return msg
        }
        return "操作失败（错误码：$code）"
    }
}
