/*
 * Failure callback for the receive-message toggle: ignores the message and code and posts false
 * with the unchanged group bean to modifyMessageStateLV.
 */
package com.welvozo.IMMall.buinessgroup

import com.welvozo.IMMall.bean.BuinessGroupBean

class ModifyMessageStateFail(
    private val viewModel:BuinessGroupViewModel,
    private val selfBuinessGroup:BuinessGroupBean
):(String,Int)->Unit
{
    override fun invoke(msg: String, code: Int) {
        viewModel.modifyMessageStateLV.value=Pair(false,selfBuinessGroup)
    }
}
