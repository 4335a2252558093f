/*
 * Posts true to betachDeleteFriendLV once a batch friend delete succeeds, without reading the
 * response body.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class DeleteFriendsSuccess(private val viewModel: UserViewModel) :
    Function1<BaseResult<Any>, Unit>{

    override fun invoke(it: BaseResult<Any>) {
        viewModel.betachDeleteFriendLV.value = true
    }
}
