/*
 * Saves bitmaps and videos into the device media store, writes HTTP response bodies and video
 * cover frames to files, and builds paths under the app's picture and download folders. The public
 * save methods first check the storage write permission through PermissionRequester, then hand off
 * to private workers that run on a new Thread. Those workers report an integer code to
 * FileSaveListener: 0 for success and 1000 for failure, while the public methods report 999 when
 * permission is denied. Folder paths fall back from app-specific external storage to internal
 * filesDir, and clearCache walks both folders. One shared instance is exposed through the
 * companion object.
 */
package com.tencent.qcloud.tuicore.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.tencent.qcloud.tuicore.ServiceInitializer
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream
import okhttp3.ResponseBody

class BobFileUtils {

    /**
     * Copies the file in 1024-byte chunks, stopping when read returns -1 at end of file; both
     * streams are closed by use once the copy ends or throws.
     */
    private fun copyFile(inPutFile: File, output: OutputStream?) {
        output.use {
            FileInputStream(inPutFile).use { inStream ->
                val buffer = ByteArray(1024)
                var resultCode: Int
                while (true) {
                    resultCode = inStream.read(buffer)
                    if (resultCode == -1) {
                        break
                    }
                    output?.write(buffer, 0, resultCode)
                }
                output?.flush()
            }
        }
    }

    /**
     * Work runs on a new thread, so the listener is called on that thread and not on the caller's.
     */
    private fun realSaveToSystem(
        bitmap: Bitmap,
        context: Context,
        listener: FileSaveListener? = null
    ) {
        Thread {
            // Below Android Q the legacy insertImage call is used; it returns a content URL
            // string, and a null or empty string is reported as 1000.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val urlStr = MediaStore.Images.Media.insertImage(
                    context.contentResolver, bitmap, "",
                    ""
                )
                listener?.onResult(if (urlStr.isNullOrEmpty()) 1000 else 0)
            } else {
                val msg = ContentValues()
                val uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    msg
                )

                try {
                    // The stream is closed by use right after compress, and compress's boolean
                    // picks the code; a null uri makes !! throw, which the catch reports as 1000.
                    val result = context.contentResolver.openOutputStream(uri!!,"rw").use { os ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)
                    }
                    listener?.onResult(if (result) 0 else 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                    listener?.onResult(1000)
                }
            }
        }.start()
    }

    private fun realSaveVideoToSystem(context: Context, videoPath: String, listener: FileSaveListener?) {
        // Copies an existing video file into the shared video collection on a background thread,
        // reporting 0 once the copy finishes and 1000 otherwise.
        Thread {
            try {
                val inputFile = File(videoPath)
                // A missing source file fails early without creating any media store entry.
                if (!inputFile.exists()){
                    listener?.onResult(1000)
                    return@Thread
                }

                val values = ContentValues()
                // The date columns take seconds, so milliseconds are divided by 1000; for example,
                // 5,250 ms becomes 5.
                values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
                values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                    // On Q and later, IS_PENDING set to 1 keeps the entry pending while bytes are
                    // written; it is reset to 0 after the copy.
                    values.put(MediaStore.Video.Media.IS_PENDING, 1)
                }
                val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                if(uri != null){
                    copyFile(inputFile, context.contentResolver.openOutputStream(uri))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.clear()
                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                        context.contentResolver.update(uri, values, null, null)
                    }
                    listener?.onResult(0)
                } else {
                    listener?.onResult(1000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Unlike the other failure paths, this one also passes the exception message.
                listener?.onResult(1000, e.message)
            }
        }.start()
    }

    @Suppress("SwallowedException")
    fun clearCache() {
        // Clears the files inside the picture and download folders through the recursive
        // deleteFile.
        val context = ServiceInitializer.getAppContext()
        deleteFile(context, File(getPictureDir(context)))
        deleteFile(context, File(getDownloadDir(context)))
    }

    fun createVideoCoverAndSave(videoPath: String, coverPath: String) {
        val coverBit = getVideoCoverBit(videoPath)
        if (coverBit != null) {
            saveBitmapToPath(coverPath, coverBit)
        }
    }

    /**
     * Deletes plain files directly and descends into directories, calling itself for each child.
     */
    fun deleteFile(mContext: Context, file: File) {
        if (file.isFile) {
            file.delete()
        } else {
            val cache = file.listFiles()
            if (!cache.isNullOrEmpty()) {
                cache.forEach {
                    deleteFile(mContext, it)
                }
            }
        }
    }

    fun getDownloadDir(mContext: Context): String {
        // getExternalFilesDir returns null when external storage is unavailable, which leads to
        // the internal filesDir fallback, and then to an empty string if that is also missing.
        val downloadDir =
            mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        return if (downloadDir.isNullOrEmpty()) {
            mContext.filesDir?.absolutePath ?: ""
        } else {
            downloadDir
        }
    }

    fun getPictureDir(mContext: Context): String {
        val path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
        // The return inside run exits getPictureDir itself, giving either the external path or the
        // filesDir fallback.
        return path.run {
            return if (isNullOrEmpty()) {
                mContext.filesDir?.absolutePath ?: ""
            } else {
                this
            }
        }
    }

    fun getPicturePath(mContext: Context, imageName: String): String {
        // For example, an imageName of "a.jpg" gives the picture folder, a separator, then
        // "a.jpg".
        return getPictureDir(mContext) + File.separator + imageName
    }

    fun getTempPicturePath(mContext: Context): String {
        // The fixed name means each call points to the same file, so a later write replaces the
        // earlier one.
        return getPictureDir(mContext) + File.separator + "temp.png"
    }

    fun getUpgralApkPath(mContext: Context): String {
        return getDownloadDir(mContext) + File.separator + "app_upgral.apk"
    }

    /**
     * Returns one frame from the video as a Bitmap, or null when the source cannot be read; the
     * retriever is released in finally on both paths.
     */
    fun getVideoCoverBit(videoPath: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            retriever.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            retriever.release()
        }
    }

    /**
     * The format is chosen by a case-insensitive suffix check, so "cover.PNG" is written as PNG
     * and "cover.jpg" as JPEG, both at quality 100. Returns false if compress fails or the stream
     * throws.
     */
    fun saveBitmapToPath(filePath: String, bit: Bitmap): Boolean {
        var isSuccess = false
        try {
            FileOutputStream(filePath).use { fos ->
                isSuccess = bit.compress(if (filePath.endsWith("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, fos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isSuccess
    }

    /**
     * 保存Bitmap到系统相册（需要储存权限）
     * @param mContext Context 上下文
     * @param bit Bitmap 保存Bitmap
     * @param fileSaveListener FileSaveListener? 保存结果监听器
     */
    fun saveBitmapToSystem(
        mContext: Context,
        bit: Bitmap,
        fileSaveListener: FileSaveListener? = null
    ) {
        // When the write permission is already granted the save starts at once; otherwise the
        // result waits for the permission callback.
        if (!PermissionRequester.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionRequester.permission("android.permission-group.STORAGE")
                .callback(object : PermissionRequester.SimpleCallback {
                    override fun onGranted() {
                        realSaveToSystem(bit, mContext, fileSaveListener)
                    }

                    override fun onDenied() {
                        fileSaveListener?.onResult(999)
                    }
                }).request()
        } else {
            realSaveToSystem(bit, mContext, fileSaveListener)
        }
    }

    /**
     * 将响应体写入文件
     * @param body ResponseBody 响应体
     * @param path String 存储文件路径
     * @param listener FileWriteListener? 写入文件监听器
     */
    fun saveResponseFile(body: ResponseBody, path: String, listener: FileWriteListener? = null) {
        try {
            // OkHttp reports -1 here when the length is unknown, and that value is passed on
            // unchanged to onChange.
            val length = body.contentLength() //总长度
            FileOutputStream(File(path)).use { outStream ->
                body.byteStream().use { inStream ->
                    val buffer = ByteArray(1024)
                    var size = 0L
                    var resultCode: Int
                    while (true) {
                        resultCode = inStream.read(buffer)
                        if (resultCode == -1) {
                            break
                        }
                        outStream.write(buffer, 0, resultCode)
                        size += resultCode
                        // Progress is cumulative: with full reads, a 2500-byte body reports 1024,
                        // 2048, then 2500 against the same total.
                        listener?.onChange(size, length)
                    }
                    outStream.flush()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors reach onError; a successful write sends no final callback beyond the last
            // onChange.
            listener?.onError(e)
        }
    }

    /**
     * 保存视频到系统相册（需要储存权限）
     * @param mContext Context 上下文
     * @param videoPath String 视频本地路径
     * @param fileSaveListener FileSaveListener? 保存结果监听器
     */
    fun saveVideoToSystem(
        mContext: Context,
        videoPath: String,
        fileSaveListener: FileSaveListener? = null
    ) {
        // The same permission flow as saveBitmapToSystem, leading to the video worker instead.
        if (!PermissionRequester.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionRequester.permission("android.permission-group.STORAGE")
                .callback(object : PermissionRequester.SimpleCallback {
                    override fun onGranted() {
                        realSaveVideoToSystem(mContext, videoPath, fileSaveListener)
                    }

                    override fun onDenied() {
                        fileSaveListener?.onResult(999)
                    }
                }).request()
        } else {
            realSaveVideoToSystem(mContext, videoPath, fileSaveListener)
        }
    }

    companion object {
        /**
         * by lazy is synchronized by default, so concurrent first calls share a single instance.
         */
        val instance by lazy { BobFileUtils() }
        /**
         * JvmName exposes this getter to Java as instanceOf.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
