package com.tencent.qcloud.tuicore.component.camera

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuicore.util.UriUtil
import java.io.File
import java.io.FileOutputStream

/**
 * Takes a photo or records a video with the phone's camera app and hands the result to
 * [mCallBack]. The starter sets the callback, then starts this screen with "camera_type"
 * ([TYPE_VIDEO] records a video, anything else takes a photo).
 *
 * On success the callback gets an Intent with "camera_image_path" (the photo, or the video's
 * first frame as a cover), "image_width" and "image_height" (of that image) and, for a video,
 * "camera_video_path" and "video_time" (its length in milliseconds). Cancelling or a failure
 * reaches onError. The callback is dropped once it has been told.
 */
class CameraActivity : Activity() {

    private var outputPath: String? = null
    private var isVideo = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isVideo = intent.getIntExtra("camera_type", TYPE_PHOTO) == TYPE_VIDEO
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString(KEY_OUTPUT)
            return
        }
        val dir = File(getExternalFilesDir(null) ?: filesDir, "camera")
        dir.mkdirs()
        val file = File(dir, System.currentTimeMillis().toString() + if (isVideo) ".mp4" else ".jpg")
        outputPath = file.absolutePath
        val capture = Intent(
            if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE
        )
        capture.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getFileUri(file.absolutePath, this))
        capture.addFlags(
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        try {
            startActivityForResult(capture, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.toastShortMessage("没有可用的相机")
            fail("no camera app")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_OUTPUT, outputPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        val path = outputPath
        if (resultCode != RESULT_OK || path == null) {
            fail("canceled")
            return
        }
        val file = File(path)
        // Some camera apps ignore EXTRA_OUTPUT and hand back their own Uri instead.
        if (file.length() == 0L) {
            data?.data?.let { uri ->
                contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { input.copyTo(it) }
                }
            }
        }
        if (file.length() == 0L) {
            fail("empty capture")
            return
        }
        val result = if (isVideo) videoResult(file) else photoResult(file)
        if (result == null) {
            fail("unreadable capture")
            return
        }
        val callback = mCallBack
        mCallBack = null
        finish()
        callback?.onSuccess(result)
    }

    private fun photoResult(file: File): Intent? {
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        return Intent()
            .putExtra("camera_image_path", file.absolutePath)
            .putExtra("image_width", bounds.outWidth)
            .putExtra("image_height", bounds.outHeight)
    }

    private fun videoResult(file: File): Intent? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.absolutePath)
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLongOrNull() ?: 0L
            val frame = retriever.getFrameAtTime(0) ?: return null
            val cover = File(file.parentFile, file.nameWithoutExtension + ".jpg")
            FileOutputStream(cover).use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            val result = Intent()
                .putExtra("camera_image_path", cover.absolutePath)
                .putExtra("camera_video_path", file.absolutePath)
                .putExtra("image_width", frame.width)
                .putExtra("image_height", frame.height)
                .putExtra("video_time", duration)
            frame.recycle()
            return result
        } catch (e: RuntimeException) {
            return null
        } finally {
            retriever.release()
        }
    }

    private fun fail(reason: String) {
        val callback = mCallBack
        mCallBack = null
        finish()
        callback?.onError(TAG, -1, reason)
    }

    companion object {
        private const val TAG = "CameraActivity"
        private const val KEY_OUTPUT = "outputPath"
        private const val REQUEST_CAPTURE = 1
        const val TYPE_PHOTO = 257
        const val TYPE_VIDEO = 258

        /** Told once about the capture started next; set it before starting this screen. */
        var mCallBack: IUIKitCallback<Any>? = null
    }
}
