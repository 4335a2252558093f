/*
 * On failure, ignores the message and code and publishes pageNum, the name filter used, and a null
 * page to groupMembersLV.
 */
package com.welvozo.IMMall.buinessgroup

class MembersFailure(private val viewModel: BuinessGroupViewModel, private val pageNum: Int, private val memberName: String?): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.groupMembersLV.value = Triple(pageNum, memberName, null)
    }
}
