/*
 * Receives the gallery picker's result after cropping and shows the chosen avatar on
 * AddRegiserInfoActivity.
 */
package com.welvozo.IMMall.me

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.welvozo.IMMall.ViewIds

class GalleryResultCallback(private val activity: AddRegiserInfoActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        if (result.isNullOrEmpty()) return
        val localMedia = result[0]
        // Only the first item is used. An empty crop path leaves imagePath and the shown avatar
        // unchanged; otherwise this path is what submit later sends to addRegisterData.
        val cutPath = localMedia?.cutPath ?: ""
        if (cutPath.isNotEmpty()) {
            activity.imagePath = cutPath
            GlideEngine.loadImage(
                activity.findViewById<ShadeImageView>(ViewIds.ivPic),
                activity.imagePath
            )
        }
    }

    override fun onCancel() {
    }
}
