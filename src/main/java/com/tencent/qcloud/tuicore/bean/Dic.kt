/*
 * Holds one dictionary entry: its label and value, type, sort order, status and default flag.
 */
package com.tencent.qcloud.tuicore.bean

data class Dic(
    val createTime: String,
    val dictCode: Int,
    val dictLabel: String,
    val dictSort: Int,
    val dictType: String,
    val dictValue: String,
    val isDefault: String,
    val listClass: String,
    val remark: Any,
    val status: String
)
