/*
 * Failure callback for a shelf status change that ignores the message and code.
 */
package com.welvozo.IMMall.store

import com.welvozo.IMMall.bean.ShopGood

internal class UpDownGoodFail(private val viewModel: StoreViewModel, private val item: ShopGood) :
    Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        // Posts false with the same item so observers can tell which good failed.
        viewModel.upDownGoodLV.value = Pair(false, item)
    }
}
