/*
 * On a failed points-details page request, posts false, the page number and no data.
 */
package com.welvozo.IMMall.me

internal class PointsDetailsFail(
    private val viewModel: MeViewModel,
    private val pageNum: Int
) : (String, Int) -> Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.pointsDetailsLV.value = Triple(false, pageNum, null)
    }

}
