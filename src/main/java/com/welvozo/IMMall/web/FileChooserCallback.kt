/*
 * Passes a PictureSelector pick back to a WebView file request as a one-element Uri array, built
 * from the first item's realPath. Every other outcome answers with null: an empty result, a blank
 * path or a cancel.
 */
package com.welvozo.IMMall.web

import android.net.Uri
import android.webkit.ValueCallback
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.util.UriUtil

class FileChooserCallback(
    private val callback: ValueCallback<Array<Uri>>?,
   private val activity: WebActivity
) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {

        result?.let {
            if(it.isNotEmpty()){
                val path = it[0]?.realPath ?: ""
                if(path.isNotEmpty()){
                    // Only the first item is used. WebActivity opens the selector with a limit of
                    // one.
                    callback?.onReceiveValue(arrayOf(UriUtil.getFileUri(path, activity)))
                    return
                }
            }
        }


        callback?.onReceiveValue( null)
    }

    override fun onCancel() {
        callback?.onReceiveValue(null)
    }
}
