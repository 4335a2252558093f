/*
 * Failure callback for saving followed cities; posts false to saveAttentionCityLV and ignores the
 * message and code.
 */
package com.welvozo.IMMall.buinessgroup

class SaveAttentionCityFail(
    private val viewModel:BuinessGroupViewModel
):(String,Int)->Unit {
    override fun invoke(msg: String, code: Int) {
        viewModel.saveAttentionCityLV.value=false
    }
}
