/*
 * Wraps two network calls for the circle invite card and publishes their outcomes through LiveData
 * that the activity observes. applyJoinBuinessGroup posts the circle and inviter ids and sets
 * joinLV to true or false. getJoinRender fetches the join status and sets joinStateLV to the
 * returned data, or to null on failure.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tencent.qcloud.tuicore.bean.BaseResult
import com.tencent.qcloud.tuicore.util.net.Net
import com.tencent.qcloud.tuicore.util.net.retrofit
import com.tencent.qcloud.tuikit.tuichat.bean.CircleJoinState
import com.tencent.qcloud.tuikit.tuichat.util.NetApi

class BuinessGroupMessageCardViewModel:ViewModel() {

    val joinLV = MutableLiveData<Boolean>()

    /**
     * Holds null when the request failed or its data was null; the activity ignores null.
     */
    val joinStateLV = MutableLiveData<CircleJoinState?>()

    fun applyJoinBuinessGroup(circleId:String,inviterId:String){
        retrofit<BaseResult<Any>> {
            setApi(Net.create(NetApi::class.java).applyJoinBuinessGroup(
                mapOf("circleId" to circleId,
                    "inviterId" to inviterId)))
            onSuccess {
                joinLV.value = true
            }
            // The error code is not passed on; observers only see false.
            onFail { _, errorCode ->
                joinLV.value = false
            }
        }
    }

    fun getJoinRender(circleId:String){
        retrofit<BaseResult<CircleJoinState>> {
            setApi(Net.create(NetApi::class.java).getJoinRender(circleId))
            onSuccess {
                joinStateLV.value = it.data
            }
            onFail { _, errorCode ->
                joinStateLV.value = null
            }
        }
    }
}
