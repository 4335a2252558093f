/*
 * When the render call fails, posts false with null data to createGroupRenderLV and ignores msg
 * and code.
 */
package com.welvozo.IMMall.buinessgroup

internal class CreateGroupRenderFailure(private val viewModel: BuinessGroupViewModel
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.createGroupRenderLV.value = Pair(false,null)
    }
}
