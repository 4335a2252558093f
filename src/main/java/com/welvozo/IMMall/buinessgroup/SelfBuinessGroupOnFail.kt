/*
 * Reports a failed own-circle page load by publishing its page number paired with a null result.
 */
package com.welvozo.IMMall.buinessgroup

internal class SelfBuinessGroupOnFail(
    private val viewModel: BuinessGroupViewModel,
    private val pageNum: Int
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.selfBuinessGroupLV.value = Pair(pageNum, null)
    }
}
