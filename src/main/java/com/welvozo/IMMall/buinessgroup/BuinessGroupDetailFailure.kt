/*
 * On failure, ignores the message and code and publishes (false, null) to buinessGroupDetailLV.
 */
package com.welvozo.IMMall.buinessgroup

class BuinessGroupDetailFailure (private val viewModel: BuinessGroupViewModel): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.buinessGroupDetailLV.value = Pair(false, null)
    }
}
