package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ModifyShopCustomerRemarkOnSuccess constructor(
    private val viewModel: StoreViewModel,
    private val customerId: String,
    private val remark: String
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.modifyShopCustomerRemarkLV.value = true
        // Other TUICore listeners are told of the remark change. friendId is the customer's user
        // id, not the id of the shop's customer record.
        val map = HashMap<String, Any>()
        map.put("friendId", customerId)
        map.put("friendRemark", remark)
        TUICore.notifyEvent(
            "eventFriendInfoChanged",
            "eventFriendRemarkChanged",
            map
        )
    }
}
