/*
 * Callback with the changed value and optional extra data.
 */
package com.tencent.qcloud.tuicore.util

interface OnPwdChangeListener {
    fun onChange(value: String, data: Any?)
}
