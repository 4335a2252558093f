package com.welvozo.IMMall.san

import android.app.Activity
import android.content.Intent
import com.king.zxing.CameraScan
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.util.FileHelper

/**
 * Hands the first picked image's resolved path back to the caller under CameraScan.SCAN_RESULT and closes
 * the scan screen. A cancel, an empty list or a blank path leaves the screen open.
 */
class GalleryResultListener(private val scanActivity: ScanActivity) : OnResultCallbackListener<LocalMedia> {

    override fun onCancel() {

    }

    override fun onResult(result: ArrayList<LocalMedia>) {
        if (result.isNotEmpty()) {
            val imagePath = result[0]?.realPath
            if (!imagePath.isNullOrEmpty()) {
                val path = FileHelper.resolvePath(imagePath)
                scanActivity.setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(CameraScan.SCAN_RESULT, path)
                })
                scanActivity.finish()
            }
        }
    }

}
