/*
 * Reports the result of leaving one group. An error shows its description as a toast. On success,
 * the group is deleted through the activity's group view model, but only when the logged-in user
 * owns it.
 */
package com.welvozo.IMMall.me

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean

class QuitGroupCallback(val bean: ContactItemBean,val activity: SettingActivity):V2TIMCallback {
    override fun onError(code: Int, desc: String?) {
        ToastUtil.toastShortMessage(desc)
    }

    override fun onSuccess() {
        if (bean.groupOwner == V2TIMManager.getInstance().loginUser) {
            activity.groupViewModel.deleteGroup(bean.id)
        }
    }

}
