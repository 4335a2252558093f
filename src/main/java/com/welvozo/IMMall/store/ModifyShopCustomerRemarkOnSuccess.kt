package com.welvozo.IMMall.store

import com.tencent.qcloud.tuicore.TUICore
import com.tencent.qcloud.tuicore.bean.BaseResult

internal class ModifyShopCustomerRemarkOnSuccess constructor(
    private val viewModel: StoreViewModel,
    private val id: Long,
    private val remark: String
) : Function1<BaseResult<Any>, Unit> {
    override fun invoke(it: BaseResult<Any>) {
        viewModel.modifyShopCustomerRemarkLV.value = true
        // Other TUICore listeners are told of the remark change. friendId is sent as the string
        // form of id, so 42 becomes "42".
        val map = HashMap<String, Any>()
        map.put("friendId", id.toString())
        map.put("friendRemark", remark)
        TUICore.notifyEvent(
            "eventFriendInfoChanged",
            "eventFriendRemarkChanged",
            map
        )
    }
}
