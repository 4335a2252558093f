/*
 * On success, posts true and the returned string to oldPhoneTagLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class OldPhoneTagSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<String>) -> Unit {
    override fun invoke(result: BaseResult<String>) {
        viewModel.oldPhoneTagLV.value = Pair(true, result.data)
    }

}
