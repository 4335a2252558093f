/*
 * Sets renderOrderReturnGoodsLV to null when listing the express companies fails.
 */
package com.welvozo.IMMall.store

class ReturnGoodsCompaniesFailure(
    private val viewModel: StoreViewModel
): (String, Int)->Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.renderOrderReturnGoodsLV.value = null
    }

}
