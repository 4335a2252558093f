package com.welvozo.IMMall.bean

/**积分记录
 *
 * @param cashAmount 现金金额	int32
 * @param createTime 申请时间	string
 * @param failReason 提现失效原因	string
 * @param id 记录id	int64
 * @param pointsAmount 积分数	int32
 * @param status 状态	int32
 * @param withdrawWay 提现方式	int32
 *
 */
data class IntegralRecord(
    val cashAmount: Int,
    val createTime: String,
    val failReason: String,
    val id: Long,
    val pointsAmount: Int,
    val status: Int,
    val withdrawWay: Int
)
