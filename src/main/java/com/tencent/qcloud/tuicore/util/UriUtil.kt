package com.tencent.qcloud.tuicore.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object UriUtil {

    /**
     * A Uri other components may read for the file at path: a content Uri from the app's file
     * provider (authority "<package>.tuicore.fileprovider"), or a file Uri where no provider
     * serves the folder.
     */
    @JvmStatic
    fun getFileUri(path: String, context: Context): Uri {
        val file = File(path)
        return try {
            FileProvider.getUriForFile(context, context.packageName + ".tuicore.fileprovider", file)
        } catch (e: Exception) {
            Uri.fromFile(file)
        }
    }
}
