package com.tencent.qcloud.tuicore.util

import java.security.MessageDigest

object MD5 {

    /** The MD5 digest of the UTF-8 bytes of text, as 32 lower-case hex digits. */
    @JvmStatic
    fun md5Password(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val builder = StringBuilder(digest.size * 2)
        for (b in digest) {
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
