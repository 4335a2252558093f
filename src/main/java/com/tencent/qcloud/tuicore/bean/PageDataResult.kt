package com.tencent.qcloud.tuicore.bean

/**
 * 分页请求返回的对象
 */
class PageDataResult<out T>(
    val code:Int,
    val msg:String,
    val rows:List<T>?,
    val total:Int
) {
}
