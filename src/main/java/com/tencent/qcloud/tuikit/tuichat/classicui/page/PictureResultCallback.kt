/*
 * Turns a PictureSelector pick into a BobImageMessage and starts its upload through the activity's
 * view model. Only the first selected item is used. The message is built with one image entry
 * whose URL is empty; GroupSendActivity's uploadFileLV observer fills in the URL after upload and
 * then sends the message. A null or empty result, or a cancel, does nothing.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.tencent.qcloud.tuikit.tuicontact.bean.BobImageMessage
import com.tencent.qcloud.tuikit.tuicontact.bean.ImageInfoArray
import java.util.ArrayList
import java.util.UUID

class PictureResultCallback(private val activity: GroupSendActivity) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>?) {
        if (!result.isNullOrEmpty()) {
            val media = result[0]
            if (media != null) {
                // The progress shown here is hidden by the activity's uploadFileLV observer when
                // the upload result arrives.
                activity.showProgress()
                val path = media.realPath
                // image format code derived from the file's extension
                val type: Int = when {
                    // The match ignores case and checks only the ending, e.g. "IMG_1.jpeg" gives
                    // 1, "a.PNG" gives 3 and "a.webp" gives 255.
                    path.endsWith("JPG", true) || path.endsWith("JPEG", true) -> 1

                    path.endsWith("GIF", true) -> 2

                    path.endsWith("PNG", true) -> 3

                    path.endsWith("BMP", true) -> 4

                    else -> 255
                }

                val imageInfoArray = arrayListOf<ImageInfoArray>()
                imageInfoArray.add(
                    ImageInfoArray(
                        media.height,
                        media.size,
                        1,
                        "",
                        media.width
                    )
                )

                // The id joins a random UUID with the current milliseconds, so two picks made in
                // the same millisecond still get different ids.
                val bobImage = BobImageMessage(
                    type,
                    imageInfoArray,
                    "${UUID.randomUUID()}_${System.currentTimeMillis()}")
                activity.viewModel.uploadImage(media.realPath,bobImage)
            }

        }
    }

    override fun onCancel() {

    }
}
