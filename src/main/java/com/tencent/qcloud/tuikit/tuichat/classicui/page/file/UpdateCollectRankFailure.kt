/*
 * Singleton failure handler for rank updates that does nothing, so a failure changes no state.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

internal object UpdateCollectRankFailure: (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {

    }
}
