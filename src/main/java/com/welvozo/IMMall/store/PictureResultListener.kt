/*
 * Handles the gallery pick for the store image. The first item's cropped file is uploaded through
 * the activity's FileViewModel and shown in the head view at once, before the upload finishes. The
 * activity's uploadLV observer then saves the returned URL.
 */
package com.welvozo.IMMall.store

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds

class PictureResultListener(val activity: StoreSettingActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        if (result.isNullOrEmpty()) return
        val localMedia = result[0]
        // Only the crop output is used, so an item with no cut path leaves the screen unchanged.
        val path = localMedia?.getCutPath() ?: ""
        if (path.isNotEmpty()) {
            activity.showProgress()
            activity.fileViewModel.uploadFile(path)
            GlideEngine.loadImage(activity.findViewById<ShadeImageView>(ViewIds.ivHead),path)
        }
    }

    override fun onCancel() {
    }
}
