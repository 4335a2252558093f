/*
 * Adapts Luban's compression listener to PictureSelector's key-value callback, passing the source
 * path with the compressed file's absolute path on success and with null on error.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import top.zibin.luban.OnNewCompressListener
import java.io.File

class PictureCompressCallback(private val listener: OnKeyValueResultCallbackListener?) : OnNewCompressListener {
    /**
     * Nothing needs to happen when compression starts.
     */
    override fun onStart() {

    }

    override fun onSuccess(source: String?, compressFile: File?) {
        listener?.onCallback(source, compressFile?.absolutePath)
    }

    override fun onError(source: String?, e: Throwable?) {
        listener?.onCallback(source, null)
    }

}
