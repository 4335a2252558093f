/*
 * Runs once AddRegiserInfoActivity's permission request is granted. It opens an image-only gallery
 * limited to one pick, routes the pick through UCrop via startCrop, and hands the result to
 * GalleryResultCallback.
 */
package com.welvozo.IMMall.me

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.model.AspectRatio

class ImagePickerPermissionCallback(private val activity: AddRegiserInfoActivity) :
    PermissionHelper.PermissionCallback {
    override fun onGranted() {
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine2.createGlideEngine())
            .setMaxSelectNum(1)
            .setCropEngine { from, sourceUri, destinationUri, dataCropSource, requestCode ->
                startCrop(activity, from, sourceUri, destinationUri, dataCropSource, requestCode)
            }
            .forResult(GalleryResultCallback(activity))
    }

    override fun onDenied() {
    }

    companion object {
        /**
         * The source and destination URIs and the fragment must be non-null, or the !! checks
         * throw. The only aspect ratio offered is 1:1, so the crop is square, and CropImageEngine
         * loads the image inside the crop screen.
         */
        private fun startCrop(
            activity: AddRegiserInfoActivity,
            from: Fragment?,
            sourceUri: Uri?,
            destinationUri: Uri?,
            dataCropSource: java.util.ArrayList<String?>,
            requestCode: Int
        ) {
            val uCrop = UCrop.of(sourceUri!!, destinationUri!!, dataCropSource)
            uCrop.setImageEngine(CropImageEngine())
            val options = UCrop.Options()
            options.setAspectRatioOptions(0, AspectRatio("", 1f, 1f))
            uCrop.withOptions(options)
            uCrop.start(activity, from!!, requestCode)
        }
    }
}
