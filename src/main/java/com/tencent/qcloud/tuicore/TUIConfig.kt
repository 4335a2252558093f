package com.tencent.qcloud.tuicore

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.util.UserManager
import java.io.File

/**
 * The logged-in user's own profile as the kit shows it, and the kit's local folders.
 */
object TUIConfig {

    /** The local user's nick name; the IM login id when the profile has none. */
    @JvmStatic
    fun getSelfNickName(): String {
        val nickName = UserManager.getLocalUser()?.nickName
        if (!nickName.isNullOrEmpty()) {
            return nickName
        }
        return V2TIMManager.getInstance().loginUser ?: ""
    }

    /** The local user's avatar URL, empty when there is none. */
    @JvmStatic
    fun getSelfFaceUrl(): String {
        return UserManager.getLocalUser()?.headImage ?: ""
    }

    /** Folder (ending with "/") where chat videos are downloaded; a file there is named by the video's UUID. */
    @JvmStatic
    fun getVideoDownloadDir(): String {
        return folder("video/download")
    }

    /** Folder (ending with "/") where chat images are downloaded. */
    @JvmStatic
    fun getImageDownloadDir(): String {
        return folder("image/download")
    }

    private fun folder(name: String): String {
        val context = ServiceInitializer.getAppContext()
        val root = context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(root, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath + File.separator
    }
}
