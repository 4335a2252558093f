package com.welvozo.IMMall.me

internal class SetMomentsClearFailure(
    private val viewModel: MeViewModel
) : (String, Int) -> Unit {
    /**
     * Both callback arguments are ignored. Observers only ever see false.
     */
    override fun invoke(p1: String, p2: Int) {
        viewModel.setPayPasswordLV.value = false
    }
}
