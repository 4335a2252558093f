/*
 * Singleton success handler for rank updates that ignores the response and changes no state.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult

internal object UpdateCollectRankSuccess: (BaseResult<Any>) -> Unit {

    override fun invoke(it: BaseResult<Any>) {

    }
}
