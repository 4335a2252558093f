/*
 * When a create call fails, posts false and the message to createLV; code is not read.
 */
package com.welvozo.IMMall.buinessgroup

internal class CreateBuinessGroupFailure(private val viewModel: BuinessGroupViewModel
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.createLV.value = Pair(false,msg)
    }
}
