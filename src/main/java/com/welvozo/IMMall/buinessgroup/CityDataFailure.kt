/*
 * On failure, ignores the message and code and sets cityDataLV to (false, null).
 */
package com.welvozo.IMMall.buinessgroup

class CityDataFailure(private val viewModel: BuinessGroupViewModel): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.cityDataLV.value = Pair(false, null)
    }
}
