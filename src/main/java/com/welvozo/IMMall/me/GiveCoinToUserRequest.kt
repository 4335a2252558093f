/*
 * Sets up a call that gives coins to a friend. friendId, giveAwayNum and payPassword are sent as
 * one map, and giveCoinLV learns only true or false.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.welvozo.IMMall.utils.ImMallApi

internal class GiveCoinToUserRequest(private val friendId: String, private val giveAwayNum: String, private val payPassword: String, private val viewModel: MeViewModel) : ((RetrofitDSL<BaseResult<Any>>) -> Unit) {
    override fun invoke(retrofit: RetrofitDSL<BaseResult<Any>>) {
        // giveAwayNum is passed on as the caller's string, without parsing or range checks here.
        retrofit.setApi(
          Net.create(ImMallApi::class.java).giveAwayCoinToFriend(mapOf("friendId" to friendId, "giveAwayNum" to giveAwayNum, "payPassword" to payPassword))
        )
        retrofit.onSuccess(GiveCoinToUserSuccess(viewModel))
        retrofit.onFail(GiveCoinToUserFailure(viewModel))
    }
}
