/*
 * Posts the requested page number with null to applyListLV, so observers can tell which page
 * failed to load.
 */
package com.welvozo.IMMall.buinessgroup

internal class GetApplyJoinListFailure(private val viewModel: BuinessGroupViewModel,private val pageNum : Int
) : (String,Int) -> Unit{
    override fun invoke(msg: String, code: Int) {
        viewModel.applyListLV.value = Pair(pageNum,null)
    }
}
