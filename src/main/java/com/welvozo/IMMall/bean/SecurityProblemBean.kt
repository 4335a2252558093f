/*
 * Immutable dictionary-entry fields plus one mutable, nullable answer that callers can fill in
 * after construction.
 */
package com.welvozo.IMMall.bean

data class SecurityProblemBean(
    val createTime:String,
    val cssClass:String?,
    val dictCode:Int,
    val dictLabel:String,
    val dictSort:Int,
    val dictType:String,
    val dictValue:String,
    val isDefault:String,
    val listClass:String,
    val remark:String?,
    val status:String,
    var answer:String?,
)
