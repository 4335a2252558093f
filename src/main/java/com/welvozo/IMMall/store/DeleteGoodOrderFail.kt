/*
 * On a failed order delete, this posts Pair(false, id) to deleteGoodOrderLV and ignores the
 * message and code.
 */
package com.welvozo.IMMall.store

//删除订单,失败回调
class DeleteGoodOrderFail(private val viewModel: StoreViewModel, private val id: Long) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.deleteGoodOrderLV.value = Pair(false, id)
    }
}
