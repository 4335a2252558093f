/*
 * Failure callback that writes the passed-through isClick flag paired with null data to sbInfoLV.
 */
package com.tencent.qcloud.tuicore.util.net.user

internal class SbInfoFail(
    private val viewModel: UserViewModel,
    private val isClick: Boolean
): (String, Int) -> Unit {

    override fun invoke(msg: String, code: Int) {
        viewModel.sbInfoLV.value = Pair(isClick, null)
    }
}
