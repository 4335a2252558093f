/*
 * Posts it.data, the FriendRemarkInfo from a successful lookup, to remarkInfoLV, replacing any
 * earlier value or a null left by a failure.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.bean.FriendRemarkInfo

internal class GetFriendRemarkInfoSuccess(private val viewModel: UserViewModel) :
        Function1<BaseResult<FriendRemarkInfo>, Unit>{
    override fun invoke(it: BaseResult<FriendRemarkInfo>) {
        viewModel.remarkInfoLV.value = it.data
    }
}
