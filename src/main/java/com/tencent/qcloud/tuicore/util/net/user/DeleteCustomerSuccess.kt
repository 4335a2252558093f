package com.tencent.qcloud.tuicore.util.net.user

import android.util.Log
import com.tencent.qcloud.tuicore.bean.BaseResult

internal class DeleteCustomerSuccess(private val viewModel: UserViewModel) : (BaseResult<Any>) -> Unit {
    override fun invoke(it: BaseResult<Any>) {
        Log.e("DeleteCustomerSuccess", "删除添加成功--${it.data}")
        // The response data is only logged, and observers only see true.
        viewModel.betachDeleteCustomerLV.value = true
    }
}
