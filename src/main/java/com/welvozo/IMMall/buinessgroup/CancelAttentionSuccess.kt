/*
 * A success callback that ignores the server result and posts true with the captured group bean to
 * cancelBuinessGroupLV. Because it sets value, it must run on the main thread.
 */
package com.welvozo.IMMall.buinessgroup

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.welvozo.IMMall.bean.BuinessGroupBean

class CancelAttentionSuccess(
    private val model: BuinessGroupViewModel,
    private val groupBean: BuinessGroupBean
) : (BaseResult<Any>) -> Unit {
    override fun invoke(result: BaseResult<Any>) {
        model.cancelBuinessGroupLV.value = true to groupBean
    }
}
