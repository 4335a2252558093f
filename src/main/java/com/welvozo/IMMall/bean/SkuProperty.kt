/*
 * Nested property: values holds more SkuProperty items; curPropertyId tracks the selection.
 */
package com.welvozo.IMMall.bean

data class SkuProperty(
    val id: Long,
    val text: String, //属性名称
    val values: MutableList<SkuProperty>?,
    var curPropertyId: String? //选中状态值
)
