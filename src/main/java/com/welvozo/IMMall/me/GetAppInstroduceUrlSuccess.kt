/*
 * Success callback that turns the untyped result data into a string for appInstroduceLV.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class GetAppInstroduceUrlSuccess internal constructor(private val viewModel: MeViewModel) :
    Function1<BaseResult<Any>, Unit> {
    override fun invoke(result: BaseResult<Any>) {
        // The ?. operator keeps null data as null instead of turning it into the text null; any
        // other value goes through its toString().
        viewModel.appInstroduceLV.value = result.data?.toString()
    }
}
