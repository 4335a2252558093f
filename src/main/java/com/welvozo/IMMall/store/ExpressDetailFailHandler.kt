/*
 * On express-detail failure, sets expressDetailLV to null, ignoring msg and code.
 */
package com.welvozo.IMMall.store

class ExpressDetailFailHandler(protected val viewModel : StoreViewModel): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.expressDetailLV.value = null
    }
}
