/*
 * Posts true with the response's data to createGroupRenderLV. This gives the same Pair shape as
 * the failure handler, whose data slot is null.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.CreateGroupRender

internal class CreateGroupRenderSuccess(private val viewModel: BuinessGroupViewModel
) : (BaseResult<CreateGroupRender>) -> Unit{
    override fun invoke(result: BaseResult<CreateGroupRender>) {
        viewModel.createGroupRenderLV.value = Pair(true,result.data)
    }
}
