/*
 * On failure, discards the message and code and publishes the requested pageNum with a null page
 * to groupPostListLV.
 */
package com.welvozo.IMMall.buinessgroup

class GroupPostListFailure(private val viewModel: BuinessGroupViewModel, private val pageNum: Int): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.groupPostListLV.value = Pair(pageNum, null)
    }
}
