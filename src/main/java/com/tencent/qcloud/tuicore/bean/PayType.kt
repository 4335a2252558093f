/*
 * Immutable value pairing an icon resource id, display name and integer type.
 */
package com.tencent.qcloud.tuicore.bean

data class PayType(val iconResId: Int, val name: String, val type: Int)
