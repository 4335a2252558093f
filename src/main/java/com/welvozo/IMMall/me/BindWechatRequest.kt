/*
 * Builds a RetrofitDSL call that sends the given code to bindWechat. BindWechatSuccess and
 * BindWechatFail pass the outcome to bindWechatLV as true or false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

class BindWechatRequest(private val code: String, private val viewModel: MeViewModel): (RetrofitDSL<BaseResult<Any>>)->Unit {

    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        retrofit.setApi(Net.create(ImMallApi::class.java).bindWechat(code))
        retrofit.onSuccess(BindWechatSuccess(viewModel))
        retrofit.onFail(BindWechatFail(viewModel))
    }

}
