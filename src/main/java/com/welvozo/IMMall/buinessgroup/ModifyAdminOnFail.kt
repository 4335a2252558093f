/*
 * Signals a failed admin change by setting modifyAdminListLV to false, leaving the member
 * untouched.
 */
package com.welvozo.IMMall.buinessgroup

internal class ModifyAdminOnFail(
    private val viewModel: BuinessGroupViewModel
) : Function2<String, Int, Unit> {
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyAdminListLV.value = false
    }
}
