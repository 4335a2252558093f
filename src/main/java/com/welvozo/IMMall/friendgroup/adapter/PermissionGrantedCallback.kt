/*
 * Runs once PermissionHelper reports the permission as granted. It limits the prepared model to
 * one video and maxCount items in total, then opens it with SelectionResultCallback for the same
 * adapter. A denial does nothing.
 */
package com.welvozo.IMMall.friendgroup.adapter

import com.luck.picture.lib.basic.PictureSelectionModel
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper

class PermissionGrantedCallback(val model: PictureSelectionModel, val maxCount: Int, val adapter: AddPictureAdapter):
    PermissionHelper.PermissionCallback {
    override fun onGranted() {
        model.setMaxVideoSelectNum(1)
            .setImageEngine(GlideEngine2.createGlideEngine()).setMaxSelectNum(maxCount)
            .forResult(SelectionResultCallback(adapter))
    }

    override fun onDenied() {

    }
}
