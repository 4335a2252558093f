package com.welvozo.IMMall.store

class ReturnGoodsCompaniesFailure(
    private val viewModel: StoreViewModel
): (String, Int)->Unit {
    /**
     * Message and code are dropped. Observers get null for any failure.
     */
    override fun invoke(p1: String, p2: Int) {
        viewModel.renderOrderReturnGoodsLV.value = null
    }

}
