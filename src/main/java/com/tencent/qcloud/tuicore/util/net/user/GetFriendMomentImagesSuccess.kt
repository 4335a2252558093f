/*
 * Passes it.data, the list of image strings from a successful request, unchanged into
 * friendMomentImagesLV for observers.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult

internal class GetFriendMomentImagesSuccess(private val viewModel: UserViewModel) :
    Function1<BaseResult<MutableList<String>>, Unit>{

    override fun invoke(it: BaseResult<MutableList<String>>) {
        viewModel.friendMomentImagesLV.value = it.data
    }
}
