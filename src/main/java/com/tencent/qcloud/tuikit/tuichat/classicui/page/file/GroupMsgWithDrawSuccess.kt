/*
 * Reports a completed withdrawal by posting true to messageWithdrawalLV without reading the
 * response body.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page.file

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class GroupMsgWithDrawSuccess(private val model: CollectionViewModel) : (BaseResult<Boolean>) -> Unit {

    override fun invoke(it: BaseResult<Boolean>) {
        model.messageWithdrawalLV.value = true
    }
}
