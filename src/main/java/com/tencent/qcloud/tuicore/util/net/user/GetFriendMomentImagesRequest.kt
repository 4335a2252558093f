/*
 * Fills a RetrofitDSL with a UserApi getFriendMomentImages call for one user. On success it posts
 * the list of image strings, and on failure it posts null.
 */
package com.tencent.qcloud.tuicore.util.net.user

import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.RetrofitDSL
import com.tencent.qcloud.tuicore.util.net.api.UserApi

internal class GetFriendMomentImagesRequest(private val userId: String, private val viewModel: UserViewModel) :
    Function1<RetrofitDSL<BaseResult<MutableList<String>>>, Unit>{
    override fun invoke(retrofit: RetrofitDSL<BaseResult<MutableList<String>>>) {
        // The only body field is "userId", which names the user whose moment images are fetched.
        val map = mapOf("userId" to userId)
        retrofit.apply {
            api = Net.create(UserApi::class.java).getFriendMomentImages(map)
            onSuccess(GetFriendMomentImagesSuccess(viewModel))
            onFail(GetFriendMomentImagesFailure(viewModel))
        }
    }

}
