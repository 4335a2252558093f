package com.tencent.qcloud.tuikit.tuichat.classicui.page

import android.Manifest
import android.content.Intent
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuichat.classicui.page.file.FileHomeActivity

/*
 * The actions of the bulk-send screen's menu cells, run after the user confirms the cost.
 */

/** Picks one picture; PictureResultCallback uploads it and the screen sends it. */
class PictureAction(private val activity: GroupSendActivity) : () -> Unit {
    override fun invoke() {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine2.createGlideEngine())
            .setMaxSelectNum(1)
            .forResult(PictureResultCallback(activity))
    }
}

/** Records a video (after the camera and microphone permissions, request 100). */
class VideoAction(private val activity: GroupSendActivity) : () -> Unit {
    override fun invoke() {
        activity.permissionUtil.requestPermissions(
            activity, 100, null, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
    }
}

/** Picks a place on the map (after the location permissions, request 1000). */
class LocationAction(private val activity: GroupSendActivity) : () -> Unit {
    override fun invoke() {
        activity.permissionUtil.requestPermissions(
            activity, 1000, null, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}

/** Picks from the collections (request 143). */
class BoxAction(private val activity: GroupSendActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivityForResult(
            Intent(activity, FileHomeActivity::class.java).putExtra("isChat", true).putExtra("isCollect", 1), 143
        )
    }
}

/** The cells without a bulk-send form (voice, collect). */
class OtherAction : () -> Unit {
    override fun invoke() {
        ToastUtil.toastShortMessage("群发暂不支持该类型")
    }
}
