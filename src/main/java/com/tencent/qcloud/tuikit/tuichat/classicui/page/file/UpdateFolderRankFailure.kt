/*
 * Failure callback for the folder rank update, which ignores the error message and code.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

internal object UpdateFolderRankFailure : (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        // ignore
    }
}
