/*
 * Runs after the current user leaves a group. When that user is the group owner, it asks the
 * activity's groupViewModel to delete the group by its id, and on failure it toasts the SDK
 * description.
 */
package com.welvozo.IMMall.me

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tuicore.util.ToastUtil
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean

class ExitGroupCallback(val bean: ContactItemBean, val activity: AccountSecurityActivity) : V2TIMCallback {
    override fun onSuccess() {
        if (bean.groupOwner == V2TIMManager.getInstance().loginUser) {
            activity.groupViewModel.deleteGroup(bean.id)
        }
    }

    override fun onError(code: Int, desc: String?) {
        ToastUtil.toastShortMessage(desc)
    }
}
