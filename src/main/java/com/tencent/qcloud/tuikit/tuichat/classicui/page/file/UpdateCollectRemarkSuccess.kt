/*
 * Posts true to updateCollectRemarkLV once the remark update succeeds and does not read the
 * response body.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class UpdateCollectRemarkSuccess(private val model : CollectionViewModel) : (BaseResult<Any>) -> Unit {

    override fun invoke(it: BaseResult<Any>) {
        model.updateCollectRemarkLV.value = true
    }
}
