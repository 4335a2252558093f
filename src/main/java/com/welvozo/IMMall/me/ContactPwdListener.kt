/*
 * Password listener that, once six characters are entered, orders the adapter's selected meal for
 * the contact id fixed at construction.
 */
package com.welvozo.IMMall.me

import com.tencent.qcloud.tuicore.util.OnPwdChangeListener
import com.welvozo.IMMall.bean.VipMeal

class ContactPwdListener(private val activity: VipFounctionActivity,private val contactId: String): OnPwdChangeListener {
    override fun onChange(pwd: String, type: Any?) {
        if(pwd.isEmpty())return
        if(pwd.length == 6){
            activity.viewModel.createVipOrder(pwd,contactId,
                (activity.adapter.getItem(activity.adapter.selectPosition) as VipMeal).id)
        }
    }
}
