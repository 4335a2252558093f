package com.tencent.qcloud.tuicore.util

import com.king.zxing.util.CodeUtils

object FileHelper {

    /**
     * The text of the QR code in the image file at path, the same value the camera scan hands back
     * under CameraScan.SCAN_RESULT; null when the file cannot be read or holds no QR code.
     */
    @JvmStatic
    fun resolvePath(path: String): String? {
        return try {
            CodeUtils.parseQRCode(path)
        } catch (e: Exception) {
            null
        }
    }
}
