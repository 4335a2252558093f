/*
 * On failure, ignores the message and code and publishes (false, null) to attentionAreaListLV.
 */
package com.welvozo.IMMall.buinessgroup

class AttentionAreaListFailure(private val viewModel: BuinessGroupViewModel): Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.attentionAreaListLV.value = Pair(false, null)
    }
}
