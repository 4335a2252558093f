/*
 * Result codes shared by the request helper and its error handler. Negative values are local
 * failures, 200 is success, 505 asks for a recharge, and 401 means the login has expired.
 */
package com.tencent.qcloud.tuicore.util.net

object NetCode {
    val ERROR_CODE_LOGIN_ERROR = arrayOf(401)
    /**
     * 连接异常
     */
    const val ERROR_CODE_CONNECTION = -1
    /**
     * 服务器无返回数据
     */
    const val ERROR_CODE_NO_BODY = -2
    /**
     * 请求错误
     */
    const val ERROR_CODE_REQUEST = -3
    /**
     *  服务异常
     */
    const val ERROR_CODE_SERVER = -4


    /**
     * 正常返回
     */
    const val ERROR_CODE_OK = 200
    /**
     * 充值状态
     */
    const val ERROR_CODE_RECHARGE = 505
}
