/*
 * Reports a failed public-circle lookup as false paired with a null list.
 */
package com.welvozo.IMMall.buinessgroup

internal class PublicGroupListOnFail(
    private val viewModel: BuinessGroupViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.publicGroupListLV.value = Pair(false, null)
    }
}
