/*
 * Handles the permission result for changing the avatar on EditProfileActivity. When permission is
 * granted, it opens PictureSelector for a single image and routes cropping through startCrop,
 * which runs UCrop limited to a square. The cropped file path is then uploaded through the
 * activity's fileViewModel and previewed at once in the head image. From there, the activity's
 * uploadLV observer continues the save. Denial and cancel do nothing.
 */
package com.welvozo.IMMall.me

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuicore.component.gatherimage.ShadeImageView
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine2
import com.tencent.qcloud.tuikit.tuichat.util.PermissionHelper
import com.welvozo.IMMall.ViewIds
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropImageEngine
import com.yalantis.ucrop.model.AspectRatio
import java.util.ArrayList

/**
 * Typed to EditProfileActivity rather than any Activity, because it needs that activity's
 * fileViewModel, progress methods and head image view.
 */
class GalleryPermissionCallback(private val activity: EditProfileActivity) : PermissionHelper.PermissionCallback {
    override fun onGranted() {
        //成功的回调中处理自己想要干的事情，这里打开相册
        PictureSelector.create(activity) //相册、视频、音频 ofAll、ofImage、ofVideo、ofAudio
            .openGallery(SelectMimeType.ofImage()) // 外部传入图片加载引擎，必传项
            .setImageEngine(GlideEngine2.createGlideEngine())
            .setMaxSelectNum(1)
            .setCropEngine { fragment, srcUri, destinationUri, dataSource, requestCode ->
                startCrop(activity, fragment, srcUri, destinationUri, dataSource, requestCode)
            }
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // cutPath is the cropped output, so a result without a crop path does nothing. The
                // local file is shown right away, before the upload finishes, and the later reload
                // replaces it with the server image.
                override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                    if (result!=null&&result.isNotEmpty()){
                        val localMedia = result[0]
                        val filePath = localMedia?.cutPath?:""
                        if (filePath.isNotEmpty()){
                            activity.showProgress()
                            activity.fileViewModel.uploadFile(filePath)
                            val ivHead = activity.findViewById<ShadeImageView>(ViewIds.ivHead)
                            GlideEngine.loadImage(ivHead,filePath)
                        }
                    }
                }

                override fun onCancel() {

                }
            })
    }

        override fun onDenied() {
        }

        companion object {
            /**
             * srcUri, destinationUri and fragment are force-unwrapped, so a null in any of them
             * throws NullPointerException before the crop screen opens.
             */
            fun  startCrop(
                activity: EditProfileActivity,
                fragment: Fragment?,
                srcUri: Uri?,
                destinationUri: Uri?,
                dataSource: ArrayList<String>?, requestCode: Int) {
                val uCrop:UCrop = UCrop.of(srcUri!!,destinationUri!!,dataSource)
                uCrop.setImageEngine(object:UCropImageEngine{
                    // Crop-screen images given as a string URL are drawn with GlideEngine, and a
                    // null URL becomes an empty string.
                    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
                        GlideEngine.loadImage(imageView,url?:"");
                    }

                    override fun loadImage(
                        context: Context?,
                        url: Uri?,
                        maxWidth: Int,
                        maxHeight: Int,
                        call: UCropImageEngine.OnCallbackListener<Bitmap?>?
                    ) {

                    }

                })
                // square crop only
                val option = UCrop.Options()
                // The list holds one 1:1 entry with an empty title, and index 0 makes it the
                // preselected ratio.
                option.setAspectRatioOptions(0, AspectRatio("", 1f, 1f))
                uCrop.withOptions(option)
                // The crop is started from the selector's fragment with the selector's request
                // code, so the crop result returns to the picker, which then delivers it to
                // onResult.
                uCrop.start(activity,fragment!!, requestCode)

            }
        }
}
