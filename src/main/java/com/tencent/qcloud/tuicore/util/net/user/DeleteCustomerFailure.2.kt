package com.tencent.qcloud.tuicore.util.net.user

internal class DeleteCustomerFailure(private val viewModel: UserViewModel) :
    Function2<String, Int, Unit>{
    override fun invoke(p1: String, p2: Int) {
        // Message and code are dropped; observers only see false.
        viewModel.deleteCustomerLV.value = false
    }
}
