/*
 * Declares the result codes passed to FileSaveListener.onResult for save outcomes.
 */
package com.tencent.qcloud.tuicore.util

interface FileSaveListener {
    companion object{
        const val CODE_SUCCESS:Int=0
        const val CODE_PERMISSION:Int=999
        const val CODE_FAIL:Int=1000
    }
    fun onResult(code: Int, msg: String? = null)
}
