/*
 * Accepts a friend request by posting both user ids to the network API. The outcome goes to
 * agreeFriendLV: true on success and false on any failure.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.api.IMNetApi
import com.tencent.qcloud.tuicore.util.net.retrofit

class FriendViewModel : ViewModel() {

    val agreeFriendLV = MutableLiveData<Boolean>()

    fun agreeFriend(toUserId: String,userId : String) {
        retrofit<Any>() {
            api = Net.create(IMNetApi::class.java).agreeAddFriend(
                mapOf(
                    "toUserId" to toUserId,
                    "userId" to userId
                )
            )
            onSuccess { agreeFriendLV.value = true }
            // Both failure arguments are dropped, so observers see only false.
            onFail { _, _ -> agreeFriendLV.value = false }
        }
    }
}
