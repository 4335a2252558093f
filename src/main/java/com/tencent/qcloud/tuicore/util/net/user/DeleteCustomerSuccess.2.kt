package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class DeleteCustomerSuccess(private val viewModel: UserViewModel) :
    Function1<BaseResult<Any>, Unit>{

    override fun invoke(it: BaseResult<Any>) {
        logE("删除添加成功--${it.data}")
        // true tells observers the deletion succeeded; the response data is only logged.
        viewModel.deleteCustomerLV.value = true
    }
}
