package com.welvozo.IMMall.bean

/**
 * 登录返回的数据结构
 * @param access_token String	授权令牌
 * @param expires_in  Integer	过期时间	int32
 * @param im_sign  String	im签名
 */
data class LoginData(
    val access_token: String,
    val expires_in: Int,
    val im_sign: String
)
