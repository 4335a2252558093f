/*
 * Posts it.data to inviteTextLV as text, because data is typed Any and toString turns the value
 * that arrives into a String.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class GetInviteTextSuccess(private val viewModel: UserViewModel) :
    Function1<BaseResult<Any>, Unit>{
    override fun invoke(it: BaseResult<Any>) {
        viewModel.inviteTextLV.value = it.data.toString()
    }
}
