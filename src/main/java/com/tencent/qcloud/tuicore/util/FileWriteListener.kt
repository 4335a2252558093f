/*
 * Callback for write progress in current/total units and for failures.
 */
package com.tencent.qcloud.tuicore.util

interface FileWriteListener {
    fun onChange(current: Long, total: Long)
    fun onError(e:Exception)
}
