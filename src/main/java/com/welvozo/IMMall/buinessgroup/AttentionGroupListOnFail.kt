/*
 * Reports a failed followed-circle page load by publishing its page number paired with a null
 * result.
 */
package com.welvozo.IMMall.buinessgroup

internal class AttentionGroupListOnFail(
    private val viewModel: BuinessGroupViewModel,
    private val pageNum: Int
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.attentionGroupListLV.value = Pair(pageNum, null)
    }
}
