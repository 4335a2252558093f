/*
 * Success callback that sets getDeleteAccountSmsCodeLv to true and ignores whatever data the
 * result carries.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class GetDeleteAccountSmsCodeSuccess(private val viewModel: MeViewModel) :
    Function1<BaseResult<Any?>, Unit> {
    override fun invoke(it: BaseResult<Any?>) {
        viewModel.getDeleteAccountSmsCodeLv.value = true
    }
}
