package com.tencent.qcloud.tuicore.util.net.user

internal class GetSBDetailFailure(private val viewModel: UserViewModel) : Function2<String, Int, Unit>{
    override fun invoke(p1: String, p2: Int) {
        // Failure publishes null; message and code are discarded.
        viewModel.sbDetailLV.value = null
    }
}
