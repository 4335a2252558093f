/*
 * On success posts true to setCircleLoadTimeLV; the BaseResult payload is not read at all.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class SetCircleLoadTimeOnSuccess(
    private val viewModel: MeViewModel
) : Function1<BaseResult<Any>, Unit> {

    override fun invoke(it: BaseResult<Any>) {
        viewModel.setCircleLoadTimeLV.value = true
    }

}
