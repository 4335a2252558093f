/*
 * Same six-character trigger, but the order goes to the activity's curFriendId, read when the
 * password completes, so it uses the latest user info.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener
import com.welvozo.IMMall.bean.VipMeal

class CurFriendPwdListener(private val activity: VipFounctionActivity): OnPwdChangeListener {
    override fun onChange(pwd: String, type: Any?) {
        if(pwd.isEmpty())return
        if(pwd.length == 6){
            activity.viewModel.createVipOrder(pwd,activity.curFriendId,
                (activity.adapter.getItem(activity.adapter.selectPosition) as VipMeal).id)
        }
    }
}
