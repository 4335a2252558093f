/*
 * On success, publishes true with the response's area list to attentionAreaListLV, the counterpart
 * of the failure handler's (false, null).
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.Area

class AttentionAreaListSuccess(private val viewModel: BuinessGroupViewModel): Function1<BaseResult<List<Area>>, Unit> {
    override fun invoke(it: BaseResult<List<Area>>) {
        viewModel.attentionAreaListLV.value = Pair(true, it.data)
    }
}
