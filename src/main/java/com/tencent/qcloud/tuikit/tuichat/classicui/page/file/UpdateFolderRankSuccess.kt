/*
 * Success callback for the folder rank update. It ignores the returned result, so nothing observes
 * the outcome.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult

internal object UpdateFolderRankSuccess : (BaseResult<Any?>) -> Unit {

    override fun invoke(result: BaseResult<Any?>) {
        // ignore
    }
}
