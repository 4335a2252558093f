/*
 * On success, posts the returned agreement config to protrilConfigLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.ProtrolConfig

internal class ProtrolConfigSuccess(
    private val viewModel: MeViewModel
) : (BaseResult<ProtrolConfig>) -> Unit {
    override fun invoke(result: BaseResult<ProtrolConfig>) {
        // No success flag is posted here; the failure handler posts null instead.
        viewModel.protrilConfigLV.value = result.data
    }

}
