/*
 * On failure, drops the message and code and publishes the requested pageNum with a null page to
 * blackListLV.
 */
package com.welvozo.IMMall.buinessgroup

class BlackListFailure(private val viewModel: BuinessGroupViewModel, private val pageNum: Int): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.blackListLV.value = Pair(pageNum, null)
    }
}
